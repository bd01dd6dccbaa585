package cyrano;

/**
 * The lists the validators check against: operation types, partner countries and the states
 * whose first period falls in the validators' years.
 */
public class Parameters {
	public String[] _listaTipuri = { "A", "L", "P", "R", "S", "T" };
	public String[] _listaTari = { "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "EL", "ES", "FI", "FR", "HR",
			"HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "SE", "SI", "SK", "GB", "XI" };
	/** Sorted as compareTo orders them: Operatie binary-searches it by _statMembru alone. */
	public IntrareUE[] _intrareUE = { new IntrareUE("BG", 200701), new IntrareUE("HR", 201307),
			new IntrareUE("XI", 202101) };
	public int _indexOfPair;

	public static class IntrareUE implements Comparable<IntrareUE> {
		public String _statMembru;
		/** The first period, year*100+month. */
		public int _perioada;

		public IntrareUE() { }

		IntrareUE(String statMembru, int perioada) {
			_statMembru = statMembru;
			_perioada = perioada;
		}

		public int compareTo(IntrareUE alta) {
			return _statMembru.compareTo(alta._statMembru);
		}
	}
}
