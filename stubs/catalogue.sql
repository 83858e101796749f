-- Catalogue of the game-server stand-in (GameServer): one SQLite database per store, built from
-- this text. The statements before the first "-- store:" line run in every database; each
-- "-- store: Name" section fills the store of that name (a section may add its own "_" columns).
-- Columns are read by position (GapiModelFactory); columns whose name starts with "_" become the
-- item's attributes. Prices: "bucket,currency,amount" records joined by "|". Zip: "<key>,zip" is
-- the art fetched with image?key=<key>; an item without one is local (is_local 1) and takes its
-- art from assets/Images/<dir>/<visible_id>/. Times in _outputs are seconds; sizes are grid cells
-- (4 to a tile). Store visible ids are those TRUserLayer.init_storeVisibileIdsKRanchObjectTypes
-- names; Seed categories 1002/1032/1077 and Building categories 1078/1100 are the ids the code
-- tests. Barn must not sort first (StoreManager.populateBarnHashMap skips index 0).

CREATE TABLE store (id INTEGER, game_id INTEGER, visible_id INTEGER, name TEXT, description TEXT, version REAL, created TEXT, updated TEXT, is_active INTEGER, position INTEGER, is_new INTEGER, is_local INTEGER, thumb TEXT, zip TEXT, version_min REAL, version_max REAL, devices TEXT);
CREATE TABLE category (id INTEGER, visible_id INTEGER, name TEXT, description TEXT, is_active INTEGER, is_new INTEGER, is_local INTEGER, position INTEGER, version_min REAL, version_max REAL, visible_to TEXT, store_id INTEGER, created TEXT, updated TEXT, limit_type TEXT, limit_start_time TEXT, limit_no_of_hours INTEGER, thumb TEXT, zip TEXT);
CREATE TABLE store_item (id INTEGER, cat_visible_id INTEGER, visible_id INTEGER, name TEXT, description TEXT, is_active INTEGER, is_new INTEGER, is_local INTEGER, position INTEGER, version_min REAL, version_max REAL, visible_to TEXT, active_bucket TEXT, buy_price TEXT, sell_price TEXT, limit_type TEXT, limit_start_time TEXT, limit_no_of_hours INTEGER, created TEXT, thumb TEXT, zip TEXT,
  _xp TEXT, _levelrequired TEXT, _isusingplist TEXT, _width TEXT, _height TEXT, _outputs TEXT, _dependentitems TEXT, _energyrequired TEXT, _growthpercentage TEXT, _totaluses TEXT, _size TEXT, _requiredsize TEXT, _position_x TEXT, _position_y TEXT, _fuel_consumption TEXT, _seederdimension TEXT, _starting_fuel TEXT, _fuel_quantity TEXT, _rewardpoints TEXT);

-- store: Seed
INSERT INTO store VALUES (1, 1, 1, 'Seed', 'Seeds to plant', 1.0, '', '', 1, 1, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 1002, 'Crops', 'Seeds for plots', 1, 0, 0, 1, 1.0, 99.0, 'all', 1, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (2, 1032, 'Flowers', 'Seeds for flower gardens', 1, 0, 0, 2, 1.0, 99.0, 'all', 1, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (3, 1077, 'Event Crops', 'Seeds for event plots', 1, 0, 0, 3, 1.0, 99.0, 'all', 1, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs, _energyrequired) VALUES
 (1, 1002, 101, 'Alfalfa', 'Grows in 2 minutes', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,10|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'seed101,png', 'seed101,zip', '1', '1', '0', '4', '4', '[{"barnid":"1","creationtime":"120","dependentitemcount":"0"}]', NULL),
 (2, 1002, 102, 'Corn', 'Grows in 5 minutes', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,20|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'seed102,png', 'seed102,zip', '2', '1', '0', '4', '4', '[{"barnid":"2","creationtime":"300","dependentitemcount":"0"}]', NULL),
 (3, 1032, 103, 'Rose', 'A flower; grows in 4 minutes', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,coins,30|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'seed103,png', 'seed103,zip', '2', '1', '0', '4', '4', '[{"barnid":"6","creationtime":"240","dependentitemcount":"0"}]', NULL),
 (4, 1032, 104, 'Golden Rose', 'A flower bought with bucks', 1, 0, 0, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', NULL, NULL, 0, '', 'seed104,png', 'seed104,zip', '5', '1', '0', '4', '4', '[{"barnid":"6","creationtime":"60","dependentitemcount":"0"}]', NULL),
 (5, 1077, 105, 'Pumpkin', 'Event crop; takes 5 energy', 1, 0, 0, 5, 1.0, 99.0, 'all', 'default', 'default,coins,15|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'seed105,png', 'seed105,zip', '2', '1', '0', '4', '4', '[{"barnid":"7","creationtime":"180","dependentitemcount":"0"}]', '5'),
 (6, 1077, 106, 'Moon Melon', 'Event crop; takes 10 energy', 1, 0, 0, 6, 1.0, 99.0, 'all', 'default', 'default,coins,25|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'seed106,png', 'seed106,zip', '3', '1', '0', '4', '4', '[{"barnid":"8","creationtime":"240","dependentitemcount":"0"}]', '10');

-- store: Tree
INSERT INTO store VALUES (2, 1, 4, 'Tree', 'Fruit trees', 1.0, '', '', 1, 2, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 41, 'Fruit Trees', 'Trees that bear fruit', 1, 0, 0, 1, 1.0, 99.0, 'all', 4, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs) VALUES
 (1, 41, 201, 'Apple Tree', 'Apples every 10 minutes', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,100|default,bucks,0', 'coins,20', NULL, NULL, 0, '', 'tree201,png', 'tree201,zip', '5', '1', '0', '4', '4', '[{"barnid":"4","creationtime":"600","dependentitemcount":"0"}]'),
 (2, 41, 202, 'Golden Apple Tree', 'Apples every 5 minutes', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,50', NULL, NULL, 0, '', 'tree202,png', 'tree202,zip', '10', '1', '0', '4', '4', '[{"barnid":"4","creationtime":"300","dependentitemcount":"0"}]');

-- store: Animal
-- _premiuminputs names the input boxes of the art's data.plist ({"inputid","inputname"} in that order).
INSERT INTO store VALUES (3, 1, 2, 'Animal', 'Animals', 1.0, '', '', 1, 3, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 21, 'Livestock', 'Animals that eat and give goods', 1, 0, 0, 1, 1.0, 99.0, 'all', 2, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _premiuminputs TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs, _dependentitems, _premiuminputs) VALUES
 (1, 21, 301, 'Cow', 'Eats alfalfa, gives milk', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,200|default,bucks,0', 'coins,50', NULL, NULL, 0, '', 'animal301,png', 'animal301,zip', '10', '1', '1', '8', '8', '[{"barnid":"3","creationtime":"180","dependentitemcount":"1"}]', '[{"outputbarnid":"3","units":"1","banrid":"1","inputid":"1"}]', '[{"inputid":"1","inputname":"feeder"}]'),
 (2, 21, 302, 'Dairy Cow', 'Eats corn, gives milk', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,8', 'coins,80', NULL, NULL, 0, '', 'animal302,png', 'animal302,zip', '15', '1', '1', '8', '8', '[{"barnid":"3","creationtime":"120","dependentitemcount":"1"}]', '[{"outputbarnid":"3","units":"1","banrid":"2","inputid":"1"}]', '[{"inputid":"1","inputname":"feeder"}]');
-- The Cow is a featured item (Store > Featured).
ALTER TABLE store_item ADD COLUMN _isfeatured TEXT;
UPDATE store_item SET _isfeatured = '1' WHERE visible_id = 301;

-- store: Maker
INSERT INTO store VALUES (4, 1, 3, 'Maker', 'Makers turn goods into products', 1.0, '', '', 1, 4, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 31, 'Makers', 'Makers', 1, 0, 0, 1, 1.0, 99.0, 'all', 3, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _premiuminputs TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs, _dependentitems, _premiuminputs) VALUES
 (1, 31, 401, 'Dairy', 'Makes cheese or butter from milk', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,500|default,bucks,0', 'coins,100', NULL, NULL, 0, '', 'maker401,png', 'maker401,zip', '20', '1', '1', '8', '8', '[{"barnid":"5","creationtime":"240","dependentitemcount":"1"},{"barnid":"9","creationtime":"300","dependentitemcount":"1"}]', '[{"outputbarnid":"5","units":"2","banrid":"3","inputid":"1"},{"outputbarnid":"9","units":"3","banrid":"3","inputid":"1"}]', '[{"inputid":"1","inputname":"milk"}]'),
 (2, 31, 402, 'Cheese Press', 'Makes cheese from milk and corn', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,10', 'coins,150', NULL, NULL, 0, '', 'maker402,png', 'maker402,zip', '25', '1', '1', '8', '8', '[{"barnid":"5","creationtime":"180","dependentitemcount":"2"}]', '[{"outputbarnid":"5","units":"1","banrid":"3","inputid":"1"},{"outputbarnid":"5","units":"1","banrid":"2","inputid":"2"}]', '[{"inputid":"1","inputname":"milk"},{"inputid":"2","inputname":"grain"}]');
-- The Dairy is a featured item too.
ALTER TABLE store_item ADD COLUMN _isfeatured TEXT;
UPDATE store_item SET _isfeatured = '1' WHERE visible_id = 401;

-- store: Building
-- _growthpercentage: -1 a flower garden, -99 an event plot, another value a greenhouse (category 1100 floral).
INSERT INTO store VALUES (5, 1, 10, 'Building', 'Buildings', 1.0, '', '', 1, 5, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 101, 'Greenhouses', 'Grow crops faster', 1, 0, 0, 1, 1.0, 99.0, 'all', 10, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (2, 102, 'Gardens', 'Gardens for flowers', 1, 0, 0, 2, 1.0, 99.0, 'all', 10, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (3, 1100, 'Floral Greenhouses', 'Greenhouses for flowers', 1, 0, 0, 3, 1.0, 99.0, 'all', 10, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (4, 1078, 'Event Plots', 'Plots for event crops', 1, 0, 0, 4, 1.0, 99.0, 'all', 10, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _growthpercentage, _position_x, _position_y) VALUES
 (1, 101, 601, 'Greenhouse', 'Crops inside grow in 80% of the time', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,1000|default,bucks,0', 'coins,200', NULL, NULL, 0, '', 'building601,png', 'building601,zip', '30', '1', '0', '8', '8', '80', '0', '0'),
 (2, 101, 603, 'Big Greenhouse', 'Crops inside grow in 60% of the time', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,10', 'coins,300', NULL, NULL, 0, '', 'building603,png', 'building603,zip', '40', '1', '0', '12', '16', '60', '0', '0'),
 (3, 102, 602, 'Flower Garden', 'A free garden for flowers', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'building602,png', 'building602,zip', '5', '1', '0', '8', '8', '-1', '0', '0'),
 (4, 102, 604, 'Big Flower Garden', 'A bigger garden for flowers', 1, 0, 0, 4, 1.0, 99.0, 'all', 'default', 'default,coins,500|default,bucks,0', 'coins,50', NULL, NULL, 0, '', 'building604,png', 'building604,zip', '10', '1', '0', '12', '16', '-1', '0', '0'),
 (5, 1100, 605, 'Floral Greenhouse', 'Flowers inside grow in 80% of the time', 1, 0, 0, 5, 1.0, 99.0, 'all', 'default', 'default,coins,1500|default,bucks,0', 'coins,300', NULL, NULL, 0, '', 'building605,png', 'building605,zip', '30', '1', '0', '8', '8', '80', '0', '0'),
 (6, 1078, 606, 'Event Plot', 'A free plot for event crops', 1, 0, 0, 6, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'plot606,png', 'plot606,zip', '1', '1', '0', '8', '8', '-99', '0', '0'),
 (7, 1078, 607, 'Big Event Plot', 'A bigger plot for event crops', 1, 0, 0, 7, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', 'plot607,png', 'plot607,zip', '2', '1', '0', '12', '12', '-99', '0', '0');

-- store: Decoration
INSERT INTO store VALUES (6, 1, 5, 'Decoration', 'Decorations', 1.0, '', '', 1, 6, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 51, 'Fences', 'Fences and paths', 1, 0, 0, 1, 1.0, 99.0, 'all', 5, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _position_x, _position_y) VALUES
 (1, 51, 701, 'Wooden Fence', 'A wooden fence', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,20|default,bucks,0', 'coins,2', NULL, NULL, 0, '', 'deco701,png', 'deco701,zip', '1', '1', '0', '4', '4', '0', '0'),
 (2, 51, 702, 'Stone Path', 'A stone path', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,30|default,bucks,0', 'coins,3', NULL, NULL, 0, '', 'deco702,png', 'deco702,zip', '1', '1', '0', '4', '4', '0', '0');

-- store: Fertilizer
-- StoreFertilizer tells rain, enchanted rain and the greenhouse spell apart by these exact names.
INSERT INTO store VALUES (7, 1, 7, 'Fertilizer', 'Fertilizers and weather', 1.0, '', '', 1, 7, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 71, 'Fertilizers', 'Speed up growth', 1, 0, 0, 1, 1.0, 99.0, 'all', 7, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (2, 72, 'Weather', 'Rain and spells', 1, 0, 0, 2, 1.0, 99.0, 'all', 7, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _growthpercentage, _totaluses) VALUES
 (1, 71, 801, 'Fertilizer', 'Adds 50% growth, 5 uses', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', 'fert801,png', 'fert801,zip', '2', '1', '0', '4', '4', '50', '5'),
 (2, 72, 802, 'Rain', 'Adds 30% growth to every crop', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', NULL, NULL, 0, '', 'fert802,png', 'fert802,zip', '3', '1', '0', '4', '4', '30', '1'),
 (3, 72, 803, 'Enchanted Rain', 'Grows every crop at once', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,6', 'coins,0', NULL, NULL, 0, '', 'fert803,png', 'fert803,zip', '5', '1', '0', '4', '4', '100', '1'),
 (4, 72, 804, 'Greenhouse Spell', 'Grows every crop in greenhouses at once', 1, 0, 0, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,4', 'coins,0', NULL, NULL, 0, '', 'fert804,png', 'fert804,zip', '4', '1', '0', '4', '4', '100', '1');

-- store: Barn
INSERT INTO store VALUES (8, 1, 8, 'Barn', 'Harvested goods', 1.0, '', '', 1, 8, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 81, 'Goods', 'Goods kept in the barn', 1, 0, 0, 1, 1.0, 99.0, 'all', 8, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip) VALUES
 (1, 81, 1, 'Alfalfa', 'Harvested alfalfa', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,8', NULL, NULL, 0, '', '', ''),
 (2, 81, 2, 'Corn', 'Harvested corn', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,15', NULL, NULL, 0, '', '', ''),
 (3, 81, 3, 'Milk', 'Fresh milk', 1, 0, 1, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,30', NULL, NULL, 0, '', '', ''),
 (4, 81, 4, 'Apple', 'Picked apples', 1, 0, 1, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,20', NULL, NULL, 0, '', '', ''),
 (5, 81, 5, 'Cheese', 'Cheese from the dairy', 1, 0, 1, 5, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,90', NULL, NULL, 0, '', '', ''),
 (6, 81, 6, 'Rose', 'Cut roses', 1, 0, 1, 6, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,25', NULL, NULL, 0, '', '', ''),
 (7, 81, 7, 'Pumpkin', 'Event pumpkins', 1, 0, 1, 7, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,20', NULL, NULL, 0, '', '', ''),
 (8, 81, 8, 'Moon Melon', 'Event melons', 1, 0, 1, 8, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,35', NULL, NULL, 0, '', '', ''),
 (9, 81, 9, 'Butter', 'Butter from the dairy', 1, 0, 1, 9, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,120', NULL, NULL, 0, '', '', '');

-- store: Expand
-- The grid is _size*4 cells and must be _requiredsize*4 before buying; the first ranch is 60 (15).
-- An empty description marks an expansion of the first ranch (another land's names that land; TRMenuPopup.storesListener).
INSERT INTO store VALUES (9, 1, 11, 'Expand', 'Land expansions', 1.0, '', '', 1, 9, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 111, 'Expansions', 'Bigger land', 1, 0, 0, 1, 1.0, 99.0, 'all', 11, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _size, _requiredsize) VALUES
 (1, 111, 901, '17 X 17', '', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,1000|default,bucks,0', 'coins,0', NULL, NULL, 0, '', '', '', '10', '1', '17', '15'),
 (2, 111, 902, '19 X 19', '', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,5000|default,bucks,0', 'coins,0', NULL, NULL, 0, '', '', '', '20', '1', '19', '17');

-- store: Currency
INSERT INTO store VALUES (10, 1, 9, 'Currency', 'Coins and bucks', 1.0, '', '', 1, 10, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 91, 'Bucks', 'Bucks packs', 1, 0, 0, 1, 1.0, 99.0, 'all', 9, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (2, 92, 'Coins', 'Coin packs', 1, 0, 0, 2, 1.0, 99.0, 'all', 9, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _rewardpoints) VALUES
 (1, 91, 1001, '10 Bucks', 'bucks_10', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,inapp,0.99', 'coins,0', NULL, NULL, 0, '', '', '', '10'),
 (2, 91, 1002, '50 Bucks', 'bucks_50', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,inapp,3.99', 'coins,0', NULL, NULL, 0, '', '', '', '50'),
 (3, 92, 1003, '1000 Coins', 'coins_1000', 1, 0, 1, 3, 1.0, 99.0, 'all', 'default', 'default,inapp,0.99', 'coins,0', NULL, NULL, 0, '', '', '', '1000'),
 (4, 92, 1004, '5000 Coins', 'coins_5000', 1, 0, 1, 4, 1.0, 99.0, 'all', 'default', 'default,inapp,3.99', 'coins,0', NULL, NULL, 0, '', '', '', '5000');
-- A limited-time sale running from 2020 to 2099: each device gets a window of limit_no_of_hours from its
-- first sight of it (CurrencyVirtualItemModel.isTimeSaleExsist); the active bucket "sale" names the sale price.
ALTER TABLE store_item ADD COLUMN _is_time_sale TEXT;
ALTER TABLE store_item ADD COLUMN _startdate TEXT;
ALTER TABLE store_item ADD COLUMN _enddate TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _rewardpoints, _is_time_sale, _startdate, _enddate) VALUES
 (5, 91, 1005, '100 Bucks', 'bucks_100', 1, 0, 1, 5, 1.0, 99.0, 'all', 'sale', 'default,inapp,7.99|sale,inapp,3.99', 'coins,0', NULL, NULL, 24, '', '', '', '100', '1', '2020-01-01 00:00:00', '2099-12-31 00:00:00');

-- store: Cloud
INSERT INTO store VALUES (11, 1, 12, 'Cloud', 'Clouds stop spoiling', 1.0, '', '', 1, 11, 0, 0, '', '', 1.0, 99.0, 'all');
-- Item 1 is the day of cloud cover TRUserLayer.addRanchCloudInDefaultGame gives a new ranch; not sold.
INSERT INTO category VALUES (1, 121, 'Clouds', 'Clouds', 1, 0, 0, 1, 1.0, 99.0, 'all', 12, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _hidefromstore TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _totaluses, _hidefromstore) VALUES
 (3, 121, 1, 'Welcome Cloud', 'Stops spoiling for a day', 1, 0, 1, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', '', '', '0', '1', '24', '1'),
 (1, 121, 1101, 'Small Cloud', 'Stops spoiling for 2 hours', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '2', '0'),
 (2, 121, 1102, 'Big Cloud', 'Stops spoiling for 8 hours', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '8', '0');

-- store: MagicalHand
INSERT INTO store VALUES (12, 1, 786, 'MagicalHand', 'Seed or harvest with a swipe', 1.0, '', '', 1, 12, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 787, 'Magical Hands', 'Magical hands', 1, 0, 0, 1, 1.0, 99.0, 'all', 786, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _totaluses) VALUES
 (1, 787, 1201, 'Magical Hand', '3 swipes', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '3'),
 (2, 787, 1202, 'Magical Hand Pack', '10 swipes', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,8', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '10');

-- store: Autoseeder
INSERT INTO store VALUES (13, 1, 75, 'Autoseeder', 'Seeds a patch at once', 1.0, '', '', 1, 13, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 76, 'Auto-seeders', 'Auto-seeders', 1, 0, 0, 1, 1.0, 99.0, 'all', 75, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _fuel_consumption, _seederdimension, _starting_fuel, _position_x, _position_y) VALUES
 (1, 76, 1301, 'Small Seeder', 'Seeds a 3 by 3 patch', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,2000|default,bucks,0', 'coins,100', NULL, NULL, 0, '', 'seeder1301,png', 'seeder1301,zip', '10', '1', '0', '4', '4', '1', '3', '10', '0', '0'),
 (2, 76, 1302, 'Big Seeder', 'Seeds a 5 by 5 patch', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,15', 'coins,200', NULL, NULL, 0, '', 'seeder1302,png', 'seeder1302,zip', '20', '1', '0', '4', '4', '2', '5', '20', '0', '0');

-- store: Fuel
INSERT INTO store VALUES (14, 1, 7557, 'Fuel', 'Fuel for auto-seeders', 1.0, '', '', 1, 14, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 7558, 'Fuel', 'Fuel', 1, 0, 0, 1, 1.0, 99.0, 'all', 7557, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _fuel_quantity, _position_x, _position_y) VALUES
 (1, 7558, 1401, 'Fuel Can', '10 fuel', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,200|default,bucks,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '10', '0', '0'),
 (2, 7558, 1402, 'Fuel Barrel', '50 fuel', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,4', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '50', '0', '0');

-- store: Autoharvest
INSERT INTO store VALUES (15, 1, 13, 'Autoharvest', 'Harvest everything at once', 1.0, '', '', 1, 15, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 131, 'Harvesters', 'One-click harvesters', 1, 0, 0, 1, 1.0, 99.0, 'all', 13, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired) VALUES
 (1, 131, 1501, 'One-click Harvester', 'Harvests every grown crop and tree', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1'),
 (2, 131, 1502, 'Harvester Pack', 'Three one-click harvests', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,8', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1');

-- store: Helper
-- StoreManager reads the helper points from _operations.
INSERT INTO store VALUES (16, 1, 6, 'Helper', 'Helper points', 1.0, '', '', 1, 16, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 61, 'Helper points', 'Points for automation', 1, 0, 0, 1, 1.0, 99.0, 'all', 6, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _operations TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _operations) VALUES
 (1, 61, 1601, '20 Helper Points', '20 automation points', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,500|default,bucks,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '20'),
 (2, 61, 1602, '100 Helper Points', '100 automation points', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '100');

-- store: Quest
-- _quests_operations: {"id","amount","barnid","dependantop","name"}; barnid 0 for operations not tied to a good.
-- The prize is bundle _rewardbundledid of Reward item _questrewardid.
INSERT INTO store VALUES (17, 1, 16, 'Quest', 'Quests', 1.0, '', '', 1, 17, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 161, 'Quests', 'Quests', 1, 0, 0, 1, 1.0, 99.0, 'all', 16, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _quests_operations TEXT;
ALTER TABLE store_item ADD COLUMN _questrewardid TEXT;
ALTER TABLE store_item ADD COLUMN _rewardbundledid TEXT;
ALTER TABLE store_item ADD COLUMN _quest_bonus_coins TEXT;
ALTER TABLE store_item ADD COLUMN _quest_bonus_bucks TEXT;
ALTER TABLE store_item ADD COLUMN _quest_speedup_bucks TEXT;
ALTER TABLE store_item ADD COLUMN _featuredquest TEXT;
ALTER TABLE store_item ADD COLUMN _dropable TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _quests_operations, _questrewardid, _rewardbundledid, _quest_bonus_coins, _quest_bonus_bucks, _quest_speedup_bucks, _featuredquest, _dropable) VALUES
 (1, 161, 1701, 'Alfalfa Harvest', 'Harvest 5 alfalfa', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'quest1701,png', 'quest1701,zip', '10', '1', '[{"id":"1","amount":"5","barnid":"1","dependantop":"","name":"harvest"}]', '5001', '1', '100', '0', '2', '1', '0'),
 (2, 161, 1702, 'Dairy Farmer', 'Collect 2 milk, then earn 200 coins', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'quest1702,png', 'quest1702,zip', '20', '1', '[{"id":"1","amount":"2","barnid":"3","dependantop":"","name":"collect"},{"id":"2","amount":"200","barnid":"0","dependantop":"","name":"makecoins"}]', '5001', '2', '0', '1', '3', '0', '0'),
 (3, 161, 1703, 'Rain Dance', 'Make it rain once and use a helper twice', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'quest1703,png', 'quest1703,zip', '15', '1', '[{"id":"1","amount":"1","barnid":"0","dependantop":"","name":"rain"},{"id":"2","amount":"2","barnid":"0","dependantop":"","name":"helperuse"}]', '5001', '1', '50', '0', '2', '0', '1');

-- store: Event
-- The first item whose _startdate.._enddate (GMT) holds the server time runs. _creaturess: one
-- object per creature on an event crop; _reward_itemss and reward "type" are object codes
-- (StoreManager.getObjectAgainstIndex); trap ids are Traps items. A creature's trapwithbucks and
-- trapwithcoins are its catch chances in percent, dependentcid the energy a bucks trap takes.
INSERT INTO store VALUES (18, 1, 1081, 'Event', 'Festivals', 1.0, '', '', 1, 18, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 1082, 'Events', 'Festivals', 1, 0, 0, 1, 1.0, 99.0, 'all', 1081, '', '', NULL, NULL, 0, '', '');
DROP TABLE store_item;
CREATE TABLE store_item (id INTEGER, cat_visible_id INTEGER, visible_id INTEGER, name TEXT, description TEXT, is_active INTEGER, is_new INTEGER, is_local INTEGER, position INTEGER, version_min REAL, version_max REAL, visible_to TEXT, active_bucket TEXT, buy_price TEXT, sell_price TEXT, limit_type TEXT, limit_start_time TEXT, limit_no_of_hours INTEGER, created TEXT, thumb TEXT, zip TEXT,
  _xp TEXT, _levelrequired TEXT, _position_x TEXT, _position_y TEXT, _startdate TEXT, _enddate TEXT, _eventrewardid TEXT, _coinsmissrewardrewardid TEXT, _bucksrewardid TEXT, _energyrefilltime TEXT, _eventjason TEXT,
  _probability_catchwithbucks TEXT, _probability_catchwithcoins TEXT, _probability_missedwithbucks TEXT, _probability_missedwithcoins TEXT, _trap_with_coins_id TEXT, _trap_with_bucks_id TEXT,
  _sorry_msg TEXT, _sorry_msg_with_reward TEXT, _success_msg TEXT, _catch_line TEXT, _event_completion_msg TEXT, _wanted_text TEXT, _event_catch_tool_msg TEXT, _congrulations_string TEXT, _event_tool_trapmsg TEXT, _event_catch_creature_msg TEXT,
  _sorryimage_w TEXT, _sorryimage_h TEXT, _sorryimage_x TEXT, _sorryimage_y TEXT, _reward_bucks TEXT, _reward_coins TEXT, _reward_xp TEXT, _reward_displaytext TEXT, _reward_itemss TEXT,
  _creaturess TEXT, _collection_itemss TEXT, _collection_name TEXT, _collection_xp TEXT, _collection_displaytext TEXT);
INSERT INTO store_item VALUES
 (1, 1082, 2001, 'Harvest Festival', 'Catch the crows and moles on your pumpkins and melons', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'event2001,png', 'event2001,zip',
  '50', '1', '0', '0', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '5002', '5003', '5003', '300',
  '{"help":{"1":{"text":"Plant pumpkins and melons in event plots.","ButtonType":"1","FadeTime":"0","isBackButtonEnabled":"0"},"2":{"text":"Trap the creatures that come to them.","ButtonType":"1","FadeTime":"0","isBackButtonEnabled":"1"}},"introHelp":{"1":{"text":"The Harvest Festival has begun!","ButtonType":"1","FadeTime":"0","isBackButtonEnabled":"0"}},"energyincrement":"1","maxplantedcropscount":"12"}',
  '100', '60', '0', '50', '2301', '2302',
  'The creature got away.', 'The creature got away, but left you a gift.', 'You caught it!', 'Catch them all!', 'You have caught every creature of the festival!', 'Wanted', 'Choose a trap', 'Congratulations!', 'Set a trap', 'Catch the creature',
  '60', '60', '0', '0', '5', '500', '50', 'Festival prize: 500 coins, 5 bucks and a wooden fence', '[{"type":"3","storeid":"701"}]',
  '[{"crop_id":"105","crop_probability":"100","id":"2101","amount":"3","probability":"50","deductcoins":"50","deductbucks":"1","deductenergy":"1","order":"1","dependentcid":"0","trapwithbucks":"100","trapwithcoins":"60"},{"crop_id":"106","crop_probability":"50","id":"2102","amount":"2","probability":"50","deductcoins":"80","deductbucks":"1","deductenergy":"2","order":"2","dependentcid":"0","trapwithbucks":"100","trapwithcoins":"60"}]',
  '[{"storeid":"701","xp":"5","coins":"10","bucks":"0","probability":"50","type":"3"},{"storeid":"702","xp":"5","coins":"10","bucks":"0","probability":"50","type":"3"}]', 'Festival Collection', '20', 'Collect the festival decorations'),
 (2, 1082, 2002, 'Spring Fair', 'A past fair', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'event2002,png', 'event2002,zip',
  '50', '1', '0', '0', '2019-03-01 00:00:00', '2019-03-31 23:59:59', '5002', '5003', '5003', '300',
  '{"help":{"1":{"text":"Plant pumpkins in event plots.","ButtonType":"1","FadeTime":"0","isBackButtonEnabled":"0"}},"introHelp":{"1":{"text":"The Spring Fair has begun!","ButtonType":"1","FadeTime":"0","isBackButtonEnabled":"0"}},"energyincrement":"1","maxplantedcropscount":"8"}',
  '100', '50', '0', '50', '2301', '2302',
  'The creature got away.', 'The creature got away, but left you a gift.', 'You caught it!', 'Catch them all!', 'You have caught every creature of the fair!', 'Wanted', 'Choose a trap', 'Congratulations!', 'Set a trap', 'Catch the creature',
  '60', '60', '0', '0', '2', '200', '20', 'Fair prize: 200 coins and 2 bucks', NULL,
  '[{"crop_id":"105","crop_probability":"100","id":"2101","amount":"2","probability":"100","deductcoins":"50","deductbucks":"1","deductenergy":"1","order":"1","dependentcid":"0","trapwithbucks":"2302","trapwithcoins":"2301"}]',
  NULL, NULL, NULL, NULL);

-- store: Creature
-- The sell price is the score bonus for each creature caught beyond the festival's amount.
INSERT INTO store VALUES (19, 1, 18, 'Creature', 'Event creatures', 1.0, '', '', 1, 19, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 181, 'Creatures', 'Event creatures', 1, 0, 0, 1, 1.0, 99.0, 'all', 18, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _width, _height, _position_x, _position_y) VALUES
 (1, 181, 2101, 'Crow', 'Pecks at pumpkins', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,10', NULL, NULL, 0, '', 'creature2101,png', 'creature2101,zip', '5', '1', '4', '4', '0', '0'),
 (2, 181, 2102, 'Mole', 'Digs under melons', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,20', NULL, NULL, 0, '', 'creature2102,png', 'creature2102,zip', '8', '1', '4', '4', '0', '0');

-- store: Energy
-- _energyrequired is the energy an item gives.
INSERT INTO store VALUES (20, 1, 1080, 'Energy', 'Event energy', 1.0, '', '', 1, 20, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 1079, 'Energy', 'Event energy', 1, 0, 0, 1, 1.0, 99.0, 'all', 1080, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _energyrequired, _position_x, _position_y) VALUES
 (1, 1079, 2201, 'Energy Pack', '10 energy', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '10', '0', '0'),
 (2, 1079, 2202, 'Big Energy Pack', '30 energy', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '30', '0', '0');

-- store: Traps
INSERT INTO store VALUES (21, 1, 22, 'Traps', 'Event traps', 1.0, '', '', 1, 21, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 221, 'Traps', 'Event traps', 1, 0, 0, 1, 1.0, 99.0, 'all', 22, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired) VALUES
 (1, 221, 2301, 'Net', 'A trap paid with coins', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,50|default,bucks,0', 'coins,0', NULL, NULL, 0, '', '', 'trap2301,zip', '1', '1'),
 (2, 221, 2302, 'Boom Trap', 'A sure trap paid with bucks', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', NULL, NULL, 0, '', '', 'trap2302,zip', '1', '1');

-- store: Land
-- Lands are grouped by name; a land whose coin price is not above its buck price is premium
-- (ready at once). _creation_time is the travel time in seconds, _speedup hours per buck.
-- The category's zip is the map (map.png) TRMapView shows.
INSERT INTO store VALUES (22, 1, 15, 'Land', 'New lands', 1.0, '', '', 1, 22, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 151, 'Lands', 'New lands', 1, 0, 0, 1, 1.0, 99.0, 'all', 15, '', '', NULL, NULL, 0, 'landmap,png', 'landmap,zip');
ALTER TABLE store_item ADD COLUMN _creation_time TEXT;
ALTER TABLE store_item ADD COLUMN _rgb TEXT;
ALTER TABLE store_item ADD COLUMN _speedup TEXT;
ALTER TABLE store_item ADD COLUMN _coming_soon TEXT;
ALTER TABLE store_item ADD COLUMN _minspeedupcost TEXT;
ALTER TABLE store_item ADD COLUMN _expandid TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _position_x, _position_y, _creation_time, _rgb, _speedup, _coming_soon, _minspeedupcost, _expandid) VALUES
 (1, 151, 2401, 'Sunny Valley', 'A green valley, one hour away', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,5000|default,bucks,0', 'coins,0', NULL, NULL, 0, '', 'land2401,png', 'land2401,zip', '20', '5', '200', '150', '3600', '120,200,120', '1', '0', '2', '901'),
 (2, 151, 2402, 'Snowy Hills', 'A snowy land, ready at once', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,20', 'coins,0', NULL, NULL, 0, '', 'land2402,png', 'land2402,zip', '30', '5', '320', '240', '7200', '230,240,250', '1', '0', '3', '901');

-- store: Spinner
-- Category "Jackpot": _spinner holds the daily-spin table (day1..day5: coins, bucks, xps and
-- virtualitem with probility fractions and "low-high" ranges). Item _items: the jackpot prizes
-- (type is a KRanchObjectType value); the buy price in bucks is the paid jackpot spin.
INSERT INTO store VALUES (23, 1, 1058, 'Spinner', 'Daily spin', 1.0, '', '', 1, 23, 0, 0, '', '', 1.0, 99.0, 'all');
ALTER TABLE category ADD COLUMN _spinner TEXT;
INSERT INTO category VALUES (1, 1059, 'Jackpot', 'Daily spin jackpot', 1, 0, 0, 1, 1.0, 99.0, 'all', 1058, '', '', NULL, NULL, 0, '', '',
 '{"day1":{"coins":{"probility":"0.6","range":"100-200"},"bucks":{"probility":"0.2","range":"1-1"},"xps":{"probility":"0.2","range":"5-10"},"virtualitem":{"probility":"0","list":[]}},"day2":{"coins":{"probility":"0.6","range":"150-250"},"bucks":{"probility":"0.2","range":"1-2"},"xps":{"probility":"0.2","range":"5-10"},"virtualitem":{"probility":"0","list":[]}},"day3":{"coins":{"probility":"0.5","range":"200-300"},"bucks":{"probility":"0.3","range":"1-2"},"xps":{"probility":"0.2","range":"10-15"},"virtualitem":{"probility":"0","list":[]}},"day4":{"coins":{"probility":"0.5","range":"250-400"},"bucks":{"probility":"0.3","range":"2-3"},"xps":{"probility":"0.2","range":"10-20"},"virtualitem":{"probility":"0","list":[]}},"day5":{"coins":{"probility":"0.5","range":"500-800"},"bucks":{"probility":"0.5","range":"3-5"},"xps":{"probility":"0","range":"20-30"},"virtualitem":{"probility":"0","list":[]}}}');
ALTER TABLE store_item ADD COLUMN _items TEXT;
ALTER TABLE store_item ADD COLUMN _startdate TEXT;
ALTER TABLE store_item ADD COLUMN _enddate TEXT;
ALTER TABLE store_item ADD COLUMN _isspinnerdateenabled TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _width, _height, _position_x, _position_y, _items, _startdate, _enddate, _isspinnerdateenabled) VALUES
 (1, 1059, 2501, 'Festival Jackpot', 'Jackpot of the festival season', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '4', '4', '0', '0', '[{"bucks":0,"coins":0,"collectiontype":1,"probability":60,"storeid":701,"type":3},{"bucks":0,"coins":0,"collectiontype":1,"probability":40,"storeid":202,"type":2}]', '2020-01-01 00:00:00', '2099-12-31 23:59:59', '1'),
 (2, 1059, 2502, 'Everyday Jackpot', 'Jackpot when no season runs', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '4', '4', '0', '0', '[{"bucks":2,"coins":0,"collectiontype":1,"probability":50,"storeid":702,"type":3},{"bucks":0,"coins":300,"collectiontype":1,"probability":50,"storeid":701,"type":3}]', NULL, NULL, '0');

-- store: Reward
-- _reward_store_itemss: one object per bundle line; lines with the same rewardid form one
-- bundle (storeid/type add an item; type is an object code, StoreManager.getObjectAgainstIndex).
-- 5005 is the connect call's updateRewardId, 5007 its inviteeRewardID, 5008-5011 the invite milestones' rewards.
INSERT INTO store VALUES (24, 1, 17, 'Reward', 'Reward bundles', 1.0, '', '', 1, 24, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 171, 'Rewards', 'Reward bundles', 1, 0, 0, 1, 1.0, 99.0, 'all', 17, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _reward_store_itemss TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _reward_store_itemss) VALUES
 (1, 171, 5001, 'Quest Rewards', 'Quest prizes', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"100","xp":"10","bucks":"0","probability":"50","displaytext":"100 coins, 10 XP and a wooden fence","storeid":"701","type":"3"},{"rewardid":"2","rewardcoins":"0","xp":"20","bucks":"2","probability":"50","displaytext":"2 bucks and 20 XP"}]'),
 (2, 171, 5002, 'Event Reward', 'Festival prize', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"500","xp":"50","bucks":"0","probability":"50","displaytext":"500 coins and a golden apple tree","storeid":"202","type":"2"},{"rewardid":"2","rewardcoins":"0","xp":"50","bucks":"5","probability":"50","displaytext":"5 bucks and 50 XP"}]'),
 (3, 171, 5003, 'Missed Creature Reward', 'A small gift for a missed creature', 1, 0, 1, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"20","xp":"2","bucks":"0","probability":"100","displaytext":"20 coins"}]'),
 (4, 171, 5004, 'Order Reward', 'Truck order bonus', 1, 0, 1, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"100","xp":"10","bucks":"0","probability":"70","displaytext":"100 coins and 10 XP"},{"rewardid":"2","rewardcoins":"0","xp":"10","bucks":"1","clouds":"1","probability":"30","displaytext":"1 buck and a cloud"}]'),
 (5, 171, 5005, 'Update Reward', 'A thank-you for updating', 1, 0, 1, 5, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"500","xp":"0","bucks":"5","probability":"100","displaytext":"500 coins and 5 bucks"}]'),
 (6, 171, 5006, 'Mini-game Reward', 'Mini-game prizes', 1, 0, 1, 6, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"200","xp":"10","bucks":"0","probability":"60","displaytext":"200 coins and 10 XP"},{"rewardid":"2","rewardcoins":"0","xp":"10","bucks":"1","helpers":"20","probability":"40","displaytext":"1 buck, 20 helper points and a stone path","storeid":"702","type":"3"}]'),
 (7, 171, 5007, 'Invite Reward', 'A gift for accepting an invitation', 1, 0, 1, 7, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"200","xp":"5","bucks":"5","probability":"100","displaytext":"200 coins and 5 bucks"}]'),
 (8, 171, 5008, 'Invite Milestone 1', 'A gift for 1 accepted invitations', 1, 0, 1, 8, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"0","xp":"0","bucks":"5","probability":"100","displaytext":"5 bucks"}]'),
 (9, 171, 5009, 'Invite Milestone 3', 'A gift for 3 accepted invitations', 1, 0, 1, 9, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"0","xp":"0","bucks":"10","probability":"100","displaytext":"10 bucks"}]'),
 (10, 171, 5010, 'Invite Milestone 5', 'A gift for 5 accepted invitations', 1, 0, 1, 10, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"0","xp":"0","bucks":"20","probability":"100","displaytext":"20 bucks"}]'),
 (11, 171, 5011, 'Invite Milestone 10', 'A gift for 10 accepted invitations', 1, 0, 1, 11, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '[{"rewardid":"1","rewardcoins":"0","xp":"0","bucks":"50","probability":"100","displaytext":"50 bucks"}]');

-- store: Order
-- _barn_items needs at least three lines (an order takes three); a count is min_count up to max_count-1.
INSERT INTO store VALUES (25, 1, 19, 'Order', 'Truck orders', 1.0, '', '', 1, 25, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 191, 'Orders', 'Truck orders', 1, 0, 0, 1, 1.0, 99.0, 'all', 19, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _min_level TEXT;
ALTER TABLE store_item ADD COLUMN _max_level TEXT;
ALTER TABLE store_item ADD COLUMN _reward_id TEXT;
ALTER TABLE store_item ADD COLUMN _barn_items TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _min_level, _max_level, _reward_id, _barn_items) VALUES
 (1, 191, 2601, 'Farm Order', 'Crops for the market', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '9', '5004', '[{"xp":"2","bid":1,"speedup_price":1,"min_count":1,"max_count":4},{"xp":"3","bid":2,"speedup_price":1,"min_count":1,"max_count":3},{"xp":"5","bid":3,"speedup_price":2,"min_count":1,"max_count":3},{"xp":"3","bid":4,"speedup_price":1,"min_count":1,"max_count":4}]'),
 (2, 191, 2602, 'Dairy Order', 'Goods for the town', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '10', '99', '5004', '[{"xp":"5","bid":3,"speedup_price":2,"min_count":2,"max_count":5},{"xp":"10","bid":5,"speedup_price":3,"min_count":1,"max_count":3},{"xp":"4","bid":6,"speedup_price":2,"min_count":1,"max_count":4},{"xp":"4","bid":4,"speedup_price":1,"min_count":2,"max_count":5}]');

-- store: ReadyProducts
INSERT INTO store VALUES (26, 1, 23, 'ReadyProducts', 'Ready products', 1.0, '', '', 1, 26, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 231, 'Ready Products', 'Goods ready to use', 1, 0, 0, 1, 1.0, 99.0, 'all', 23, '', '', NULL, NULL, 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired) VALUES
 (1, 231, 3101, 'Milk Crate', 'Five bottles of milk', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1'),
 (2, 231, 3102, 'Cheese Box', 'Three wheels of cheese', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1');

-- store: Minigames
-- Memory-game themes: the art zip holds the cards 1.png.. (TRMenuPopup lists the games from the
-- connect call's minigameslist). _total_time in seconds.
INSERT INTO store VALUES (27, 1, 25, 'Minigames', 'Mini-games', 1.0, '', '', 1, 27, 0, 0, '', '', 1.0, 99.0, 'all');
-- Category 0 holds the board sizes in the order of IntroLayer's items (4x4, 5x4, 6x5, 6x6),
-- category 1 the themes (ListViewPopup).
INSERT INTO category VALUES (1, 250, 'Sizes', 'Memory game board sizes', 1, 0, 1, 1, 1.0, 99.0, 'all', 25, '', '', NULL, NULL, 0, '', '');
INSERT INTO category VALUES (2, 251, 'Themes', 'Memory game themes', 1, 0, 0, 2, 1.0, 99.0, 'all', 25, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _total_time TEXT;
ALTER TABLE store_item ADD COLUMN _reward_id TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _total_time, _reward_id) VALUES
 (1, 251, 2701, 'Farm Animals', 'Match the farm animals', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', 'theme2701,png', 'theme2701,zip', '1', '1', '120', '5006'),
 (2, 251, 2702, 'Fruits', 'Match the fruits', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', 'theme2702,png', 'theme2702,zip', '1', '1', '90', '5006'),
 (3, 250, 2711, '4x4', 'Sixteen cards', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '60', '5006'),
 (4, 250, 2712, '5x4', 'Twenty cards', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '90', '5006'),
 (5, 250, 2713, '6x5', 'Thirty cards', 1, 0, 1, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '120', '5006'),
 (6, 250, 2714, '6x6', 'Thirty-six cards', 1, 0, 1, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '150', '5006');

-- store: RanchPuzzle
-- One item per board size, 3x3 to 6x6 in order (SlidePuzzleActivity.startNewGame).
INSERT INTO store VALUES (28, 1, 99, 'RanchPuzzle', 'Slide puzzle', 1.0, '', '', 1, 28, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 991, 'Puzzles', 'Slide puzzles', 1, 0, 0, 1, 1.0, 99.0, 'all', 99, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _default_time TEXT;
ALTER TABLE store_item ADD COLUMN _puzzle_reward_id TEXT;
ALTER TABLE store_item ADD COLUMN _puzzle_reward_bundle_id TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _default_time, _puzzle_reward_id, _puzzle_reward_bundle_id) VALUES
 (1, 991, 2801, 'Easy Puzzle', 'Two minutes to solve', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '120', '5006', '1'),
 (2, 991, 2802, 'Hard Puzzle', 'Five minutes to solve', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '300', '5006', '2'),
 (3, 991, 2803, 'Harder Puzzle', 'Seven minutes to solve', 1, 0, 1, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '420', '5006', '2'),
 (4, 991, 2804, 'Hardest Puzzle', 'Ten minutes to solve', 1, 0, 1, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '600', '5006', '2');

-- store: RanchPuzzleBuyTime
INSERT INTO store VALUES (29, 1, 20, 'RanchPuzzleBuyTime', 'More time for the puzzle', 1.0, '', '', 1, 29, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 201, 'Puzzle Time', 'More time for the puzzle', 1, 0, 0, 1, 1.0, 99.0, 'all', 20, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _additional_time TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _additional_time) VALUES
 (1, 201, 2901, '30 More Seconds', 'Adds 30 seconds', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '30'),
 (2, 201, 2902, '60 More Seconds', 'Adds 60 seconds', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '60');

-- store: MemoryGameBuyTime
INSERT INTO store VALUES (30, 1, 21, 'MemoryGameBuyTime', 'More time for the memory game', 1.0, '', '', 1, 30, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 211, 'Memory Time', 'More time for the memory game', 1, 0, 0, 1, 1.0, 99.0, 'all', 21, '', '', NULL, NULL, 0, '', '');
ALTER TABLE store_item ADD COLUMN _additional_time TEXT;
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _additional_time) VALUES
 (1, 211, 3001, '20 More Seconds', 'Adds 20 seconds', 1, 0, 1, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '20'),
 (2, 211, 3002, '45 More Seconds', 'Adds 45 seconds', 1, 0, 1, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', NULL, NULL, 0, '', '', '', '1', '1', '45');
