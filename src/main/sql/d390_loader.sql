-- Schema d390_loader: the tables and the functions through which cyrano.v1.DbAccessImpl loads a
-- declaration. Each function gives a text result and an error level (above 1: an error).
-- An operation belongs to the declaration inserted last on the same connection (currval).
CREATE SCHEMA IF NOT EXISTS d390_loader;

CREATE TABLE IF NOT EXISTS d390_loader.declaratie390 (
	id serial PRIMARY KEY,
	id_declaratie integer,
	finalizata boolean NOT NULL DEFAULT false,
	luna varchar, an varchar, d_rec varchar, nume_declar varchar, prenume_declar varchar,
	functie_declar varchar, cui varchar, den varchar, adresa varchar, telefon varchar, fax varchar,
	mail varchar, totalPlata_A varchar, nr_pag varchar, nrOPI varchar, bazaL varchar, bazaT varchar,
	bazaA varchar, bazaP varchar, bazaS varchar, bazaR varchar, total_baza varchar
);

CREATE TABLE IF NOT EXISTS d390_loader.operatie (
	id serial PRIMARY KEY,
	id_declaratie390 integer NOT NULL REFERENCES d390_loader.declaratie390 (id),
	tip varchar, tara varchar, codO varchar, denO varchar, baza varchar
);

CREATE OR REPLACE FUNCTION d390_loader.insert_declaratie390_v1(OUT rc varchar, OUT nivel integer,
	p_luna varchar, p_an varchar, p_d_rec varchar, p_nume_declar varchar, p_prenume_declar varchar,
	p_functie_declar varchar, p_cui varchar, p_den varchar, p_adresa varchar, p_telefon varchar,
	p_fax varchar, p_mail varchar, p_totalPlata_A varchar, p_nr_pag varchar, p_nrOPI varchar,
	p_bazaL varchar, p_bazaT varchar, p_bazaA varchar, p_bazaP varchar, p_bazaS varchar,
	p_bazaR varchar, p_total_baza varchar)
LANGUAGE sql AS $$
	INSERT INTO d390_loader.declaratie390 (luna, an, d_rec, nume_declar, prenume_declar,
		functie_declar, cui, den, adresa, telefon, fax, mail, totalPlata_A, nr_pag, nrOPI,
		bazaL, bazaT, bazaA, bazaP, bazaS, bazaR, total_baza)
	VALUES (p_luna, p_an, p_d_rec, p_nume_declar, p_prenume_declar, p_functie_declar, p_cui,
		p_den, p_adresa, p_telefon, p_fax, p_mail, p_totalPlata_A, p_nr_pag, p_nrOPI, p_bazaL,
		p_bazaT, p_bazaA, p_bazaP, p_bazaS, p_bazaR, p_total_baza)
	RETURNING id::varchar, 0
$$;

CREATE OR REPLACE FUNCTION d390_loader.insert_operatie_v1(OUT rc varchar, OUT nivel integer,
	p_tip varchar, p_tara varchar, p_codO varchar, p_denO varchar, p_baza varchar)
LANGUAGE sql AS $$
	INSERT INTO d390_loader.operatie (id_declaratie390, tip, tara, codO, denO, baza)
	VALUES (currval('d390_loader.declaratie390_id_seq'), p_tip, p_tara, p_codO, p_denO, p_baza)
	RETURNING id::varchar, 0
$$;

CREATE OR REPLACE FUNCTION d390_loader.end_declaratie(OUT rc varchar, OUT nivel integer,
	p_id integer)
LANGUAGE sql AS $$
	UPDATE d390_loader.declaratie390 SET id_declaratie = p_id, finalizata = true
	WHERE id = currval('d390_loader.declaratie390_id_seq')
	RETURNING id::varchar, 0
$$;
