/*
 * Stand-in for the EU's VAT-number library, which can't be had: hands the check on to
 * ph-masterdata, which knows each EU country's check digits (Greece as EL).
 */
package cec.taxud.fiscalis.vies.common;

import com.helger.masterdata.vat.VATINSyntaxChecker;

public class VATValidation {
	/** code is the VAT number without its country prefix. */
	public static boolean check(String code, String country) {
		return VATINSyntaxChecker.isValidVATIN(country + code);
	}
}
