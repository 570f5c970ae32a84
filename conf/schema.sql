-- Schema of the export service: the tables and columns that its queries read and write.
-- Loaded by bin/services; every statement can be run again.

CREATE TABLE IF NOT EXISTS contacts (codecontact integer PRIMARY KEY, nom varchar, adresse varchar, codepostal varchar,
  codecommune varchar, telephone varchar, fax varchar, comptebancaire varchar, telbureau varchar, telportable varchar,
  email varchar, raisonsocial varchar, titre varchar, telephone2 varchar, commentaire varchar, codecedex double precision);
CREATE TABLE IF NOT EXISTS commune (code_insee varchar PRIMARY KEY, nom varchar);
CREATE TABLE IF NOT EXISTS codes_sandre (champ varchar, code integer, libelle varchar, PRIMARY KEY (champ, code));
CREATE TABLE IF NOT EXISTS intervenants (codeintervenant double precision PRIMARY KEY, nom varchar);
CREATE TABLE IF NOT EXISTS reseaux (codereseau double precision PRIMARY KEY, libelle varchar, mnemonique varchar);
CREATE TABLE IF NOT EXISTS masses_eaux (code_me varchar PRIMARY KEY, libelle varchar, code_europeen varchar);
CREATE TABLE IF NOT EXISTS bassins_versants (code double precision PRIMARY KEY, nom varchar);
CREATE TABLE IF NOT EXISTS aquiferes (codeaquifere double precision PRIMARY KEY, nom varchar, codemargat varchar, commentaire varchar);

CREATE TABLE IF NOT EXISTS piezometres (codepiezometre integer PRIMARY KEY, codebss varchar, nom varchar, codenature integer,
  datecreation timestamp, datefermeture timestamp, x double precision, y double precision, typeprojection integer,
  altitude double precision, commentaires varchar, codecommune varchar, designation varchar, typeeau varchar,
  adresse varchar, modegisement integer, codeetat double precision, localisation varchar, codecontact integer,
  bassinversant double precision, expressioncote integer, codepays varchar, codeinterne varchar, jobexecutionid integer,
  datemaj timestamp, loginmaj varchar, numerotournee integer, codeaquifere double precision);
CREATE TABLE IF NOT EXISTS qualitometres (codequalitometre double precision PRIMARY KEY, codebss varchar, nom varchar,
  codenature integer, typestation integer, datecreation timestamp, datefermeture timestamp, x double precision,
  y double precision, altitude double precision, typeprojection integer, commentaires varchar, localisation varchar,
  prof_debut double precision, prof_fin double precision, prof_recommandee double precision, codeetat double precision,
  finalite varchar, codecommune varchar, codecontact double precision, designation varchar, typeeau varchar,
  adresse varchar, modegisement double precision, codequalite double precision, coderepresentativite double precision, bassinversant double precision,
  her1 double precision, her2 double precision, codehydro varchar, rangstrahler double precision, valeurstrahler integer,
  typefr double precision, canal varchar, niveautypologiquetheo double precision, pk double precision,
  surfacebassin double precision, bassinversant2 double precision, bassinversant3 double precision,
  bassinversant4 double precision, pente double precision, confidentiel varchar, codeinterqualito varchar,
  riviere varchar, classecalcium integer, contextepiscicole integer, nbvisitesprevues integer, communedeclaration varchar);
CREATE TABLE IF NOT EXISTS pluviometres (codepluviometre integer PRIMARY KEY, codecontact integer);
CREATE TABLE IF NOT EXISTS stations_hydro (codestation integer PRIMARY KEY, codecontact double precision);
CREATE TABLE IF NOT EXISTS utilisateurs (login varchar PRIMARY KEY, codecontact double precision);

CREATE TABLE IF NOT EXISTS lien_piezo_intervenants (codepiezometre integer, codeintervenant double precision,
  typeintervenant integer, referenceinterne varchar, datedebut timestamp, datefin timestamp, codecontact double precision);
CREATE TABLE IF NOT EXISTS lien_qualito_intervenants (codequalitometre double precision, codeintervenant double precision,
  typeintervenant integer, referenceinterne varchar, datedebut timestamp, datefin timestamp, codecontact double precision);
CREATE TABLE IF NOT EXISTS lien_pluvio_intervenants (codepluviometre integer, codecontact double precision);
CREATE TABLE IF NOT EXISTS lien_hydro_intervenants (codestation integer, codecontact double precision);
CREATE TABLE IF NOT EXISTS qualitometres_points_operations (codequalitometre double precision, codeoperation integer,
  datedebut timestamp, datefin timestamp, contactproducteur double precision, contactpreleveur double precision,
  contactdeterminateur double precision);
CREATE TABLE IF NOT EXISTS qualitometres_points (codequalitometre double precision, codesupport varchar,
  profrecommandee double precision, proffin double precision, profdebut double precision, xeau double precision,
  yeau double precision, commentaire varchar, xamont double precision, yamont double precision, xaval double precision,
  yaval double precision, longueurtotale double precision, largeurecoulement double precision, recommandation varchar,
  objetprincipal varchar);
CREATE TABLE IF NOT EXISTS lien_qualito_masse_eau (codequalitometre double precision, code_me varchar);
CREATE TABLE IF NOT EXISTS lien_piezo_masse_eau (codepiezometre integer, code_me varchar);
CREATE TABLE IF NOT EXISTS lien_qualito_reseaux (codequalitometre double precision, codereseau double precision, datedebut timestamp);
CREATE TABLE IF NOT EXISTS lien_piezo_reseaux (codepiezometre integer, codereseau double precision, datedebut timestamp,
  datefin timestamp);
CREATE TABLE IF NOT EXISTS systemes_altimetriques (codepiezometre integer, altitude double precision, commentaire varchar,
  codenature integer, datedebut timestamp);
CREATE TABLE IF NOT EXISTS systemes_altimetriques_qualito (codequalitometre double precision, altitude double precision);
CREATE TABLE IF NOT EXISTS localisations_piezo (codepiezometre integer, z double precision);
CREATE TABLE IF NOT EXISTS localisations_qualito (codequalitometre double precision, z double precision);
CREATE TABLE IF NOT EXISTS piezometres_geo (codepiezometre integer, carteign varchar, cartegeologique varchar,
  parcelle varchar, section varchar);
CREATE TABLE IF NOT EXISTS modes_mesure (codepiezometre integer, methode integer, periodicite integer, datedebut timestamp,
  datefin timestamp, commentaires varchar, profondeurnappe double precision);
CREATE TABLE IF NOT EXISTS piezometres_ouvrages (codepiezometre integer, typestation varchar, typecapteur varchar,
  telephonestation varchar, profondeurouvrage double precision, diametreinterieur double precision,
  diametreexterieur double precision, commentaires varchar);
CREATE TABLE IF NOT EXISTS piezometres_acces (codepiezometre integer, codecondition double precision, libelle varchar,
  datedebut timestamp, description varchar);
CREATE TABLE IF NOT EXISTS piezometres_usages (codepiezometre integer, datedebut timestamp, description varchar, libelle varchar);
CREATE TABLE IF NOT EXISTS piezometres_amenagements (codepiezometre integer, description varchar, libelle varchar,
  typeamenagement double precision, datedebut timestamp);

-- Drinking water (AEP) units, and their links to stations (typestation of the unit, typestationliee 3: qualitometer)
CREATE TABLE IF NOT EXISTS aep_unites_prod (identifiant varchar PRIMARY KEY, nom varchar);
CREATE TABLE IF NOT EXISTS aep_installations (identifiant varchar PRIMARY KEY, nom varchar);
CREATE TABLE IF NOT EXISTS aep_udi (identifiant varchar PRIMARY KEY, nom varchar);
CREATE TABLE IF NOT EXISTS aep_secteurs (identifiant varchar PRIMARY KEY, libelle varchar);
CREATE TABLE IF NOT EXISTS lien_stations (idstation varchar, typestation integer, idstationliee varchar, typestationliee integer);
