-- Catalogue of the game-server stand-in (GameServer): one SQLite database per store, built from
-- this text. The statements before the first "-- store:" line run in every database; each
-- "-- store: Name" section fills the store of that name. Columns are read by position
-- (GapiModelFactory); columns whose name starts with "_" become the item's attributes.
-- Prices: "bucket,currency,amount" records joined by "|". Zip: "<key>,zip" is the art fetched
-- with image?key=<key>. Times in _outputs are minutes.

CREATE TABLE store (id INTEGER, game_id INTEGER, visible_id INTEGER, name TEXT, description TEXT, version REAL, created TEXT, updated TEXT, is_active INTEGER, position INTEGER, is_new INTEGER, is_local INTEGER, thumb TEXT, zip TEXT, version_min REAL, version_max REAL, devices TEXT);
CREATE TABLE category (id INTEGER, visible_id INTEGER, name TEXT, description TEXT, is_active INTEGER, is_new INTEGER, is_local INTEGER, position INTEGER, version_min REAL, version_max REAL, visible_to TEXT, store_id INTEGER, created TEXT, updated TEXT, limit_type TEXT, limit_start_time TEXT, limit_no_of_hours INTEGER, thumb TEXT, zip TEXT);
CREATE TABLE store_item (id INTEGER, cat_visible_id INTEGER, visible_id INTEGER, name TEXT, description TEXT, is_active INTEGER, is_new INTEGER, is_local INTEGER, position INTEGER, version_min REAL, version_max REAL, visible_to TEXT, active_bucket TEXT, buy_price TEXT, sell_price TEXT, limit_type TEXT, limit_start_time TEXT, limit_no_of_hours INTEGER, created TEXT, thumb TEXT, zip TEXT,
  _xp TEXT, _levelrequired TEXT, _isusingplist TEXT, _width TEXT, _height TEXT, _outputs TEXT, _dependentitems TEXT, _energyrequired TEXT, _growthpercentage TEXT, _totaluses TEXT, _size TEXT, _requiredsize TEXT, _position_x TEXT, _position_y TEXT, _fuel_consumption TEXT, _seederdimension TEXT, _starting_fuel TEXT, _fuel_quantity TEXT, _rewardpoints TEXT);

-- store: Barn
INSERT INTO store VALUES (1, 1, 1, 'Barn', 'Harvested goods', 1.0, '', '', 1, 1, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 1, 'Goods', 'Goods kept in the barn', 1, 0, 0, 1, 1.0, 99.0, 'all', 1, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip) VALUES
 (1, 1, 1, 'Alfalfa', 'Harvested alfalfa', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,8', '', '', 0, '', '', ''),
 (2, 1, 2, 'Corn', 'Harvested corn', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,15', '', '', 0, '', '', ''),
 (3, 1, 3, 'Milk', 'Fresh milk', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,30', '', '', 0, '', '', ''),
 (4, 1, 4, 'Apple', 'Picked apples', 1, 0, 0, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,20', '', '', 0, '', '', ''),
 (5, 1, 5, 'Cheese', 'Cheese from the dairy', 1, 0, 0, 5, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,90', '', '', 0, '', '', ''),
 (6, 1, 6, 'Rose', 'Cut roses', 1, 0, 0, 6, 1.0, 99.0, 'all', 'default', 'default,coins,0', 'coins,25', '', '', 0, '', '', '');

-- store: Seed
INSERT INTO store VALUES (2, 1, 2, 'Seed', 'Seeds to plant', 1.0, '', '', 1, 2, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 11, 'Crops', 'Seeds for plots', 1, 0, 0, 1, 1.0, 99.0, 'all', 2, '', '', '', '', 0, '', '');
INSERT INTO category VALUES (2, 12, 'Flowers', 'Seeds for flower gardens', 1, 0, 0, 2, 1.0, 99.0, 'all', 2, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs) VALUES
 (1, 11, 101, 'Alfalfa', 'Grows in 2 minutes', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,10|default,bucks,0', 'coins,0', '', '', 0, '', 'seed101,png', 'seed101,zip', '1', '1', '0', '1', '1', '[{"barnid":"1","creationtime":"2","dependentitemcount":"0"}]'),
 (2, 11, 102, 'Corn', 'Grows in 5 minutes', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,20|default,bucks,0', 'coins,0', '', '', 0, '', 'seed102,png', 'seed102,zip', '2', '1', '0', '1', '1', '[{"barnid":"2","creationtime":"5","dependentitemcount":"0"}]'),
 (3, 12, 103, 'Rose', 'A flower; grows in 4 minutes', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,coins,30|default,bucks,0', 'coins,0', '', '', 0, '', 'seed103,png', 'seed103,zip', '2', '1', '0', '1', '1', '[{"barnid":"6","creationtime":"4","dependentitemcount":"0"}]'),
 (4, 12, 104, 'Golden Rose', 'A flower bought with bucks', 1, 0, 0, 4, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,1', 'coins,0', '', '', 0, '', 'seed104,png', 'seed104,zip', '5', '1', '0', '1', '1', '[{"barnid":"6","creationtime":"1","dependentitemcount":"0"}]');

-- store: Tree
INSERT INTO store VALUES (3, 1, 3, 'Tree', 'Fruit trees', 1.0, '', '', 1, 3, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 21, 'Fruit Trees', 'Trees that bear fruit', 1, 0, 0, 1, 1.0, 99.0, 'all', 3, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs) VALUES
 (1, 21, 201, 'Apple Tree', 'Apples every 10 minutes', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,100|default,bucks,0', 'coins,20', '', '', 0, '', 'tree201,png', 'tree201,zip', '5', '1', '0', '1', '1', '[{"barnid":"4","creationtime":"10","dependentitemcount":"0"}]'),
 (2, 21, 202, 'Golden Apple Tree', 'Apples every 5 minutes', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,50', '', '', 0, '', 'tree202,png', 'tree202,zip', '10', '1', '0', '1', '1', '[{"barnid":"4","creationtime":"5","dependentitemcount":"0"}]');

-- store: Animal
INSERT INTO store VALUES (4, 1, 4, 'Animal', 'Animals', 1.0, '', '', 1, 4, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 31, 'Livestock', 'Animals that eat and give goods', 1, 0, 0, 1, 1.0, 99.0, 'all', 4, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs, _dependentitems) VALUES
 (1, 31, 301, 'Cow', 'Eats alfalfa, gives milk', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,200|default,bucks,0', 'coins,50', '', '', 0, '', 'animal301,png', 'animal301,zip', '10', '1', '0', '2', '2', '[{"barnid":"3","creationtime":"3","dependentitemcount":"1"}]', '[{"outputbarnid":"3","units":"1","banrid":"1","inputid":"1"}]'),
 (2, 31, 302, 'Dairy Cow', 'Eats corn, gives milk', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,8', 'coins,80', '', '', 0, '', 'animal302,png', 'animal302,zip', '15', '1', '0', '2', '2', '[{"barnid":"3","creationtime":"2","dependentitemcount":"1"}]', '[{"outputbarnid":"3","units":"1","banrid":"2","inputid":"1"}]');

-- store: Maker
INSERT INTO store VALUES (5, 1, 5, 'Maker', 'Makers turn goods into products', 1.0, '', '', 1, 5, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 41, 'Makers', 'Makers', 1, 0, 0, 1, 1.0, 99.0, 'all', 5, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _outputs, _dependentitems) VALUES
 (1, 41, 401, 'Dairy', 'Makes cheese from milk', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,500|default,bucks,0', 'coins,100', '', '', 0, '', 'maker401,png', 'maker401,zip', '20', '1', '0', '2', '2', '[{"barnid":"5","creationtime":"4","dependentitemcount":"1"}]', '[{"outputbarnid":"5","units":"2","banrid":"3","inputid":"1"}]'),
 (2, 41, 402, 'Cheese Press', 'Makes cheese from milk and corn', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,10', 'coins,150', '', '', 0, '', 'maker402,png', 'maker402,zip', '25', '1', '0', '2', '2', '[{"barnid":"5","creationtime":"3","dependentitemcount":"2"}]', '[{"outputbarnid":"5","units":"1","banrid":"3","inputid":"1"},{"outputbarnid":"5","units":"1","banrid":"2","inputid":"2"}]');

-- store: Building
INSERT INTO store VALUES (6, 1, 6, 'Building', 'Buildings', 1.0, '', '', 1, 6, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 51, 'Greenhouses', 'Grow crops faster', 1, 0, 0, 1, 1.0, 99.0, 'all', 6, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _growthpercentage, _position_x, _position_y) VALUES
 (1, 51, 601, 'Greenhouse', 'Crops inside grow in 80% of the time', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,1000|default,bucks,0', 'coins,200', '', '', 0, '', 'building601,png', 'building601,zip', '30', '1', '0', '2', '2', '80', '0', '0'),
 (2, 51, 602, 'Flower Garden', 'A garden for flowers', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,0', 'coins,0', '', '', 0, '', 'building602,png', 'building602,zip', '5', '1', '0', '2', '2', '100', '0', '0');

-- store: Decoration
INSERT INTO store VALUES (7, 1, 7, 'Decoration', 'Decorations', 1.0, '', '', 1, 7, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 61, 'Fences', 'Fences and paths', 1, 0, 0, 1, 1.0, 99.0, 'all', 7, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _position_x, _position_y) VALUES
 (1, 61, 701, 'Wooden Fence', 'A wooden fence', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,20|default,bucks,0', 'coins,2', '', '', 0, '', 'deco701,png', 'deco701,zip', '1', '1', '0', '1', '1', '0', '0'),
 (2, 61, 702, 'Stone Path', 'A stone path', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,30|default,bucks,0', 'coins,3', '', '', 0, '', 'deco702,png', 'deco702,zip', '1', '1', '0', '1', '1', '0', '0');

-- store: Fertilizer
INSERT INTO store VALUES (8, 1, 8, 'Fertilizer', 'Fertilizers and weather', 1.0, '', '', 1, 8, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 71, 'Fertilizers', 'Speed up growth', 1, 0, 0, 1, 1.0, 99.0, 'all', 8, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _growthpercentage, _totaluses) VALUES
 (1, 71, 801, 'Fertilizer', 'Adds 50% growth, 5 uses', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', '', '', 0, '', 'fert801,png', 'fert801,zip', '2', '1', '0', '1', '1', '50', '5'),
 (2, 71, 802, 'Rain', 'Adds 30% growth to every crop', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', '', '', 0, '', 'fert802,png', 'fert802,zip', '3', '1', '0', '1', '1', '30', '1');

-- store: Expand
INSERT INTO store VALUES (9, 1, 9, 'Expand', 'Land expansions', 1.0, '', '', 1, 9, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 81, 'Expansions', 'Bigger land', 1, 0, 0, 1, 1.0, 99.0, 'all', 9, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _size, _requiredsize) VALUES
 (1, 81, 901, 'Expand to 20x20', 'A 20 by 20 ranch', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,1000|default,bucks,0', 'coins,0', '', '', 0, '', '', '', '10', '1', '5', '4'),
 (2, 81, 902, 'Expand to 24x24', 'A 24 by 24 ranch', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,5000|default,bucks,0', 'coins,0', '', '', 0, '', '', '', '20', '1', '6', '5');

-- store: Currency
INSERT INTO store VALUES (10, 1, 10, 'Currency', 'Coins and bucks', 1.0, '', '', 1, 10, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 91, 'Bucks', 'Bucks packs', 1, 0, 0, 1, 1.0, 99.0, 'all', 10, '', '', '', '', 0, '', '');
INSERT INTO category VALUES (2, 92, 'Coins', 'Coin packs', 1, 0, 0, 2, 1.0, 99.0, 'all', 10, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _rewardpoints) VALUES
 (1, 91, 1001, 'bucks_10', '10 Bucks', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,inapp,0.99', 'coins,0', '', '', 0, '', '', '', '10'),
 (2, 91, 1002, 'bucks_50', '50 Bucks', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,inapp,3.99', 'coins,0', '', '', 0, '', '', '', '50'),
 (3, 92, 1003, 'coins_1000', '1000 Coins', 1, 0, 0, 3, 1.0, 99.0, 'all', 'default', 'default,inapp,0.99', 'coins,0', '', '', 0, '', '', '', '1000'),
 (4, 92, 1004, 'coins_5000', '5000 Coins', 1, 0, 0, 4, 1.0, 99.0, 'all', 'default', 'default,inapp,3.99', 'coins,0', '', '', 0, '', '', '', '5000');

-- store: Cloud
INSERT INTO store VALUES (11, 1, 11, 'Cloud', 'Clouds stop spoiling', 1.0, '', '', 1, 11, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 111, 'Clouds', 'Clouds', 1, 0, 0, 1, 1.0, 99.0, 'all', 11, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _totaluses) VALUES
 (1, 111, 1101, 'Small Cloud', 'Stops spoiling for 2 hours', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,2', 'coins,0', '', '', 0, '', '', '', '1', '1', '2'),
 (2, 111, 1102, 'Big Cloud', 'Stops spoiling for 8 hours', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,0', '', '', 0, '', '', '', '1', '1', '8');

-- store: MagicalHand
INSERT INTO store VALUES (12, 1, 12, 'MagicalHand', 'Seed or harvest with a swipe', 1.0, '', '', 1, 12, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 121, 'Magical Hands', 'Magical hands', 1, 0, 0, 1, 1.0, 99.0, 'all', 12, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _totaluses) VALUES
 (1, 121, 1201, 'Magical Hand', '3 swipes', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', '', '', 0, '', '', '', '1', '1', '3'),
 (2, 121, 1202, 'Magical Hand Pack', '10 swipes', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,8', 'coins,0', '', '', 0, '', '', '', '1', '1', '10');

-- store: Autoseeder
INSERT INTO store VALUES (13, 1, 13, 'Autoseeder', 'Seeds a patch at once', 1.0, '', '', 1, 13, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 131, 'Auto-seeders', 'Auto-seeders', 1, 0, 0, 1, 1.0, 99.0, 'all', 13, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _isusingplist, _width, _height, _fuel_consumption, _seederdimension, _starting_fuel, _position_x, _position_y) VALUES
 (1, 131, 1301, 'Small Seeder', 'Seeds a 3 by 3 patch', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,2000|default,bucks,0', 'coins,100', '', '', 0, '', 'seeder1301,png', 'seeder1301,zip', '10', '1', '0', '1', '1', '1', '3', '10', '0', '0'),
 (2, 131, 1302, 'Big Seeder', 'Seeds a 5 by 5 patch', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,15', 'coins,200', '', '', 0, '', 'seeder1302,png', 'seeder1302,zip', '20', '1', '0', '1', '1', '2', '5', '20', '0', '0');

-- store: Fuel
INSERT INTO store VALUES (14, 1, 14, 'Fuel', 'Fuel for auto-seeders', 1.0, '', '', 1, 14, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 141, 'Fuel', 'Fuel', 1, 0, 0, 1, 1.0, 99.0, 'all', 14, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _fuel_quantity, _position_x, _position_y) VALUES
 (1, 141, 1401, 'Fuel Can', '10 fuel', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,200|default,bucks,0', 'coins,0', '', '', 0, '', '', '', '1', '1', '10', '0', '0'),
 (2, 141, 1402, 'Fuel Barrel', '50 fuel', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,4', 'coins,0', '', '', 0, '', '', '', '1', '1', '50', '0', '0');

-- store: Autoharvest
INSERT INTO store VALUES (15, 1, 15, 'Autoharvest', 'Harvest everything at once', 1.0, '', '', 1, 15, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 151, 'Harvesters', 'One-click harvesters', 1, 0, 0, 1, 1.0, 99.0, 'all', 15, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired) VALUES
 (1, 151, 1501, 'One-click Harvester', 'Harvests every grown crop and tree', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,3', 'coins,0', '', '', 0, '', '', '', '1', '1'),
 (2, 151, 1502, 'Harvester Pack', 'Three one-click harvests', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,8', 'coins,0', '', '', 0, '', '', '', '1', '1');

-- store: Helper
INSERT INTO store VALUES (16, 1, 16, 'Helper', 'Helper points', 1.0, '', '', 1, 16, 0, 0, '', '', 1.0, 99.0, 'all');
INSERT INTO category VALUES (1, 161, 'Helper points', 'Points for automation', 1, 0, 0, 1, 1.0, 99.0, 'all', 16, '', '', '', '', 0, '', '');
INSERT INTO store_item (id, cat_visible_id, visible_id, name, description, is_active, is_new, is_local, position, version_min, version_max, visible_to, active_bucket, buy_price, sell_price, limit_type, limit_start_time, limit_no_of_hours, created, thumb, zip, _xp, _levelrequired, _rewardpoints) VALUES
 (1, 161, 1601, '20 Helper Points', '20 automation points', 1, 0, 0, 1, 1.0, 99.0, 'all', 'default', 'default,coins,500|default,bucks,0', 'coins,0', '', '', 0, '', '', '', '1', '1', '20'),
 (2, 161, 1602, '100 Helper Points', '100 automation points', 1, 0, 0, 2, 1.0, 99.0, 'all', 'default', 'default,coins,0|default,bucks,5', 'coins,0', '', '', 0, '', '', '', '1', '1', '100');
