-- Seed user database shipped as assets/tapranch.sqlite (the build runs this through sqlite3).
-- Only the tables the game reads and never creates itself; DatabaseInterface.performUpdateQueries
-- creates the rest and adds the missing columns on first use.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- getUser reads the first row by column position: keep this column order.
CREATE TABLE tr_user (uid integer NOT NULL, coins integer NOT NULL, ranchpoints integer NOT NULL, xp integer NOT NULL, level integer NOT NULL,
	offercoins integer DEFAULT 0, offerbucks integer DEFAULT 0, purchasedcoins integer DEFAULT 0, purchasedbucks integer DEFAULT 0,
	automationpts integer DEFAULT 0, lastlogin double DEFAULT 0, gridsize integer DEFAULT 60, deductedCoins integer DEFAULT 0,
	deductedBucks integer DEFAULT 0, fuel integer DEFAULT 0, email varchar, user varchar);
INSERT INTO tr_user VALUES (1, 500, 5, 0, 1, 0, 0, 0, 0, 0, 0, 60, 0, 0, 0, NULL, NULL);

CREATE TABLE tr_ranch (rid integer NOT NULL PRIMARY KEY, lastvisited integer NOT NULL, totalrating integer NOT NULL, currentrating integer NOT NULL);
INSERT INTO tr_ranch VALUES (1, 0, 0, 0);

-- Level n needs 25*n*(n-1) XP and gives 1 ranch buck and 50*n coins.
CREATE TABLE tr_level (lid integer NOT NULL PRIMARY KEY, required_xp integer NOT NULL, title varchar, rc integer DEFAULT 0, coins integer DEFAULT 0);
WITH RECURSIVE l(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM l WHERE n < 70)
INSERT INTO tr_level SELECT n, 25 * n * (n - 1), 'Level ' || n, 1, 50 * n FROM l;

CREATE TABLE tr_crop (cid integer NOT NULL PRIMARY KEY AUTOINCREMENT, storeid integer NOT NULL, type integer, created integer NOT NULL,
	positionx integer NOT NULL, positiony integer NOT NULL, seedtime double DEFAULT 0, ispolinated integer DEFAULT 0, isplowed integer DEFAULT 0,
	greenhouseid integer DEFAULT -1, eventid INTEGER DEFAULT 0, creatureid INTEGER DEFAULT 0, queststatus INTEGER DEFAULT 0);
-- The first ranch starts with four plowed plots (type 1 = crop): two empty (store id 0) and two of
-- grown alfalfa (Seed item 101) for the tutorial's harvest step at (32,46). Times are seconds of the
-- build (the seed database is made at each build), set back past the 120 s the alfalfa takes.
INSERT INTO tr_crop (storeid, type, created, positionx, positiony, seedtime, isplowed) VALUES (0, 1, 0, 32, 42, 0, 1), (0, 1, 0, 36, 42, 0, 1),
	(101, 1, 0, 32, 46, CAST(strftime('%s', 'now') AS INTEGER) - 600, 1), (101, 1, 0, 36, 46, CAST(strftime('%s', 'now') AS INTEGER) - 600, 1);

CREATE TABLE tr_tree (tid integer NOT NULL PRIMARY KEY AUTOINCREMENT, storeid integer NOT NULL, type integer, created integer NOT NULL,
	positionx integer NOT NULL, positiony integer NOT NULL, lastharvesttime double, queststatus INTEGER DEFAULT 0, growth INTEGER DEFAULT 0, inventory INTEGER DEFAULT 0);
-- An apple tree (Tree item 201, type 2) at (33,26), its apples ready (600 s since the last harvest).
INSERT INTO tr_tree (storeid, type, created, positionx, positiony, lastharvesttime, queststatus, growth, inventory)
	VALUES (201, 2, CAST(strftime('%s', 'now') AS INTEGER) - 1200, 33, 26, CAST(strftime('%s', 'now') AS INTEGER) - 1200, 0, 0, 0);
CREATE TABLE tr_decoration (did integer NOT NULL PRIMARY KEY AUTOINCREMENT, storeid integer NOT NULL, type integer, created integer NOT NULL,
	positionx integer NOT NULL, positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0);
CREATE TABLE tr_building (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, storeid integer NOT NULL, type integer, created integer NOT NULL,
	positionx integer NOT NULL, positiony integer NOT NULL, inventory INTEGER DEFAULT 0, recievedgift INTEGER DEFAULT 0);
CREATE TABLE tr_fertilizer (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, storeid integer NOT NULL, type integer, created integer NOT NULL,
	positionx integer NOT NULL, positiony integer NOT NULL, usesleft integer NOT NULL);
CREATE TABLE tr_builder (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, storeid integer NOT NULL, type integer, created integer NOT NULL,
	positionx integer NOT NULL, positiony integer NOT NULL, currentoutput integer, automationenabled integer, inventory INTEGER DEFAULT 0);
CREATE TABLE tr_builderinput (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, bid integer NOT NULL, barnid integer NOT NULL, inputid integer NOT NULL, imageindex integer);
CREATE TABLE tr_builderoutput (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, bid integer NOT NULL, barnid integer NOT NULL, imageindex integer);
CREATE TABLE tr_builderprocessor (id integer NOT NULL PRIMARY KEY AUTOINCREMENT, bid integer NOT NULL, barnid integer NOT NULL, starttime integer NOT NULL, creationtime integer);
-- A cow (Animal item 301, type 4) at (21,27), 8 by 8 cells (its art puts the milk at (21,31) and the
-- feeder at (24,27)), with its feeder empty and one bottle of milk (barn item 3) made 600 s ago.
INSERT INTO tr_builder (storeid, type, created, positionx, positiony, currentoutput, automationenabled, inventory)
	VALUES (301, 4, CAST(strftime('%s', 'now') AS INTEGER) - 1200, 21, 27, 0, 0, 0);
INSERT INTO tr_builderprocessor (bid, barnid, starttime, creationtime) VALUES (1, 3, CAST(strftime('%s', 'now') AS INTEGER) - 600, 180);
CREATE TABLE tr_barn (bid integer NOT NULL PRIMARY KEY AUTOINCREMENT, barnitemid integer NOT NULL, count integer NOT NULL);
CREATE TABLE tr_fuel (liter integer DEFAULT 0, created integer);
CREATE TABLE tr_exception_log (sr_number INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, exception_time TEXT, exception_body TEXT);
CREATE TABLE Connect_Log (sr_number INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, request_recieved_time TEXT, response_sent_time TEXT,
	device_received_time TEXT, device_sent_time TEXT);
