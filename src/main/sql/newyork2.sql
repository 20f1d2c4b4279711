-- The bundled station database, built into the asset newyork2 by the Maven build.
-- Every value is text, '' where empty. Stations below 1000 are the ones the pickers list;
-- from 1000 on are via stations: another name of a station's platform for some of its lines.
CREATE TABLE stations (stn TEXT, name TEXT, latitude TEXT, longitude TEXT, zone TEXT DEFAULT '',
    xcoord TEXT DEFAULT '', ycoord TEXT DEFAULT '', live TEXT DEFAULT 'Y',
    I TEXT DEFAULT '', K TEXT DEFAULT '', P TEXT DEFAULT '', T TEXT DEFAULT '', U1 TEXT DEFAULT '', U2 TEXT DEFAULT '',
    V TEXT DEFAULT '', W TEXT DEFAULT '', A1 TEXT DEFAULT '', A2 TEXT DEFAULT '', A3 TEXT DEFAULT '', C TEXT DEFAULT '',
    E TEXT DEFAULT '', B TEXT DEFAULT '', D TEXT DEFAULT '', F TEXT DEFAULT '', M TEXT DEFAULT '', G TEXT DEFAULT '',
    J TEXT DEFAULT '', Z TEXT DEFAULT '', L TEXT DEFAULT '', N TEXT DEFAULT '', X TEXT DEFAULT '', Q TEXT DEFAULT '',
    R TEXT DEFAULT '', S TEXT DEFAULT '', H TEXT DEFAULT '', O TEXT DEFAULT '', Y TEXT DEFAULT '');

INSERT INTO stations (stn, name, latitude, longitude) VALUES
('1', 'Van Cortlandt Park-242 St', '40.8893', '-73.8985'),
('2', '231 St', '40.8790', '-73.9048'),
('3', '168 St-Washington Hts', '40.8406', '-73.9400'),
('4', '137 St-City College', '40.8221', '-73.9537'),
('5', '72 St', '40.7784', '-73.9819'),
('6', '59 St-Columbus Circle', '40.7681', '-73.9819'),
('7', 'Times Sq-42 St', '40.7553', '-73.9871'),
('8', '34 St-Penn Station', '40.7506', '-73.9911'),
('9', '14 St-6 Av', '40.7379', '-73.9974'),
('10', 'Christopher St-Sheridan Sq', '40.7332', '-74.0029'),
('11', 'Chambers St', '40.7152', '-74.0092'),
('12', 'South Ferry', '40.7020', '-74.0130'),
('13', 'Wakefield-241 St', '40.9032', '-73.8507'),
('14', 'Nereid Av', '40.8983', '-73.8543'),
('15', 'Gun Hill Rd', '40.8774', '-73.8663'),
('16', 'Pelham Pkwy', '40.8572', '-73.8676'),
('17', 'E 180 St', '40.8418', '-73.8734'),
('18', 'West Farms Sq-E Tremont Av', '40.8403', '-73.8802'),
('19', '3 Av-149 St', '40.8161', '-73.9178'),
('20', '149 St-Grand Concourse', '40.8184', '-73.9271'),
('21', '135 St', '40.8142', '-73.9409'),
('22', 'Central Park North (110 St)', '40.7991', '-73.9518'),
('23', 'Fulton St', '40.7102', '-74.0076'),
('24', 'Borough Hall', '40.6930', '-73.9899'),
('25', 'Nevins St', '40.6883', '-73.9803'),
('26', 'Atlantic Av-Barclays Ctr', '40.6845', '-73.9777'),
('27', 'Grand Army Plaza', '40.6753', '-73.9710'),
('28', 'Franklin Av-Medgar Evers College', '40.6707', '-73.9580'),
('29', 'President St-Medgar Evers College', '40.6677', '-73.9506'),
('30', 'Flatbush Av-Brooklyn College', '40.6328', '-73.9475'),
('31', 'Harlem-148 St', '40.8238', '-73.9368'),
('32', 'Crown Hts-Utica Av', '40.6689', '-73.9329'),
('33', 'New Lots Av', '40.6664', '-73.8842'),
('34', 'Woodlawn', '40.8861', '-73.8788'),
('35', 'Burnside Av', '40.8530', '-73.9074'),
('36', '161 St-Yankee Stadium', '40.8278', '-73.9257'),
('37', '138 St-Grand Concourse', '40.8131', '-73.9297'),
('38', '86 St', '40.7796', '-73.9555'),
('39', 'Lexington Av/59 St', '40.7626', '-73.9676'),
('40', 'Grand Central-42 St', '40.7519', '-73.9769'),
('41', '14 St-Union Sq', '40.7347', '-73.9903'),
('42', 'Brooklyn Bridge-City Hall', '40.7131', '-74.0041'),
('43', 'Wall St', '40.7075', '-74.0118'),
('44', 'Bowling Green', '40.7049', '-74.0141'),
('45', 'Eastchester-Dyre Av', '40.8884', '-73.8308'),
('46', 'Baychester Av', '40.8785', '-73.8385'),
('47', 'Morris Park', '40.8545', '-73.8605'),
('48', 'Pelham Bay Park', '40.8527', '-73.8281'),
('49', 'Parkchester', '40.8333', '-73.8609'),
('50', 'Hunts Point Av', '40.8209', '-73.8906'),
('51', '3 Av-138 St', '40.8102', '-73.9261'),
('52', 'Lexington Av/53 St', '40.7575', '-73.9691'),
('53', 'Broadway-Lafayette St', '40.7252', '-73.9962'),
('54', 'Canal St', '40.7188', '-74.0002'),
('55', 'Flushing-Main St', '40.7596', '-73.8301'),
('56', 'Mets-Willets Point', '40.7546', '-73.8456'),
('57', 'Jackson Hts-Roosevelt Av', '40.7466', '-73.8914'),
('58', '61 St-Woodside', '40.7456', '-73.9030'),
('59', 'Queensboro Plaza', '40.7509', '-73.9402'),
('60', 'Court Sq', '40.7471', '-73.9454'),
('61', 'Vernon Blvd-Jackson Av', '40.7426', '-73.9536'),
('62', '42 St-Bryant Pk', '40.7542', '-73.9844'),
('63', '34 St-Hudson Yards', '40.7559', '-74.0020'),
('64', 'Inwood-207 St', '40.8681', '-73.9199'),
('65', '145 St', '40.8248', '-73.9442'),
('66', '125 St', '40.8111', '-73.9523'),
('67', '14 St-8 Av', '40.7402', '-74.0021'),
('68', 'W 4 St-Wash Sq', '40.7322', '-74.0004'),
('69', 'Jay St-MetroTech', '40.6923', '-73.9873'),
('70', 'Hoyt-Schermerhorn Sts', '40.6884', '-73.9851'),
('71', 'Franklin Av', '40.6814', '-73.9560'),
('72', 'Nostrand Av', '40.6800', '-73.9505'),
('73', 'Utica Av', '40.6795', '-73.9308'),
('74', 'Broadway Junction', '40.6782', '-73.9053'),
('75', 'Euclid Av', '40.6754', '-73.8722'),
('76', 'Rockaway Blvd', '40.6803', '-73.8438'),
('77', '111 St', '40.6844', '-73.8323'),
('78', 'Ozone Park-Lefferts Blvd', '40.6859', '-73.8256'),
('79', 'Howard Beach-JFK Airport', '40.6604', '-73.8303'),
('80', 'Broad Channel', '40.6084', '-73.8158'),
('81', 'Far Rockaway-Mott Av', '40.6038', '-73.7554'),
('82', 'Beach 90 St', '40.5882', '-73.8136'),
('83', 'Rockaway Park-Beach 116 St', '40.5804', '-73.8358'),
('84', 'Jamaica Center-Parsons/Archer', '40.7022', '-73.8014'),
('85', 'Sutphin Blvd-Archer Av-JFK Airport', '40.7004', '-73.8079'),
('86', 'Kew Gardens-Union Tpke', '40.7140', '-73.8310'),
('87', 'Forest Hills-71 Av', '40.7216', '-73.8446'),
('88', 'Queens Plaza', '40.7489', '-73.9370'),
('89', '5 Av/53 St', '40.7602', '-73.9753'),
('90', '7 Av', '40.7627', '-73.9818'),
('91', 'World Trade Center', '40.7127', '-74.0097'),
('92', 'Bedford Park Blvd', '40.8731', '-73.8872'),
('93', 'Fordham Rd', '40.8613', '-73.8971'),
('94', '47-50 Sts-Rockefeller Ctr', '40.7587', '-73.9813'),
('95', '34 St-Herald Sq', '40.7497', '-73.9878'),
('96', 'Grand St', '40.7183', '-73.9938'),
('97', 'DeKalb Av', '40.6905', '-73.9818'),
('98', 'Prospect Park', '40.6616', '-73.9621'),
('99', 'Sheepshead Bay', '40.5869', '-73.9541'),
('100', 'Brighton Beach', '40.5777', '-73.9612'),
('101', 'Norwood-205 St', '40.8748', '-73.8789'),
('102', '36 St', '40.6551', '-74.0036'),
('103', '9 Av', '40.6465', '-73.9943'),
('104', 'Bay 50 St', '40.5888', '-73.9836'),
('105', 'Coney Island-Stillwell Av', '40.5772', '-73.9814'),
('106', 'Jamaica-179 St', '40.7127', '-73.7838'),
('107', 'Parsons Blvd', '40.7073', '-73.8032'),
('108', '21 St-Queensbridge', '40.7541', '-73.9420'),
('109', 'Roosevelt Island', '40.7592', '-73.9531'),
('110', 'Lexington Av/63 St', '40.7649', '-73.9660'),
('111', '57 St', '40.7640', '-73.9771'),
('112', '2 Av', '40.7237', '-73.9898'),
('113', 'Delancey St-Essex St', '40.7184', '-73.9880'),
('114', 'East Broadway', '40.7139', '-73.9902'),
('115', 'York St', '40.6999', '-73.9866'),
('116', 'Bergen St', '40.6861', '-73.9909'),
('117', 'Carroll St', '40.6803', '-73.9951'),
('118', '4 Av-9 St', '40.6705', '-73.9887'),
('119', 'Church Av', '40.6442', '-73.9797'),
('120', 'Marcy Av', '40.7084', '-73.9580'),
('121', 'Myrtle Av', '40.6974', '-73.9355'),
('122', 'Myrtle-Wyckoff Avs', '40.6995', '-73.9121'),
('123', 'Middle Village-Metropolitan Av', '40.7114', '-73.8894'),
('124', 'Nassau Av', '40.7244', '-73.9512'),
('125', 'Metropolitan Av', '40.7127', '-73.9514'),
('126', 'Myrtle-Willoughby Avs', '40.6944', '-73.9490'),
('127', 'Broad St', '40.7065', '-74.0111'),
('128', '1 Av', '40.7307', '-73.9816'),
('129', 'Bedford Av', '40.7172', '-73.9568'),
('130', 'Canarsie-Rockaway Pkwy', '40.6468', '-73.9022'),
('131', 'Astoria-Ditmars Blvd', '40.7752', '-73.9120'),
('132', 'Astoria Blvd', '40.7700', '-73.9180'),
('133', '57 St-7 Av', '40.7646', '-73.9807'),
('134', '8 Av', '40.6351', '-74.0115'),
('135', '96 St', '40.7843', '-73.9472'),
('136', 'Bay Ridge-95 St', '40.6166', '-74.0307'),
('137', 'Federal Circle', '40.6604', '-73.8020'),
('138', 'Dean St', '40.6795', '-73.9560'),
('1001', '42 St-Port Authority Bus Terminal', '40.7573', '-73.9898'),
('1002', '51 St', '40.7571', '-73.9719'),
('1003', 'Bleecker St', '40.7258', '-73.9946'),
('1004', 'Botanic Garden', '40.6705', '-73.9589'),
('1005', 'Lorimer St', '40.7140', '-73.9504'),
('1006', 'Whitehall St-South Ferry', '40.7031', '-74.0130'),
('1007', 'Court St', '40.6941', '-73.9919');

UPDATE stations SET zone = 'JFK' WHERE name = 'Federal Circle';
-- Closed station, shown greyed in the line lists
UPDATE stations SET live = 'N' WHERE name = 'Dean St';

-- Each line's stops in travel order from its first terminal to its last. A via name stands
-- beside its station under the same stop number.
CREATE TEMP TABLE stops (line TEXT, nr TEXT, name TEXT);

INSERT INTO stops VALUES ('I', '1', 'Van Cortlandt Park-242 St'), ('I', '2', '231 St'), ('I', '3', '168 St-Washington Hts'), ('I', '4', '137 St-City College'), ('I', '5', '72 St'), ('I', '6', '59 St-Columbus Circle'), ('I', '7', 'Times Sq-42 St'), ('I', '8', '34 St-Penn Station'), ('I', '9', '14 St-6 Av'), ('I', '10', 'Christopher St-Sheridan Sq'), ('I', '11', 'Chambers St'), ('I', '12', 'South Ferry');
INSERT INTO stops VALUES ('K', '1', 'Wakefield-241 St'), ('K', '2', 'Nereid Av'), ('K', '3', 'Gun Hill Rd'), ('K', '4', 'Pelham Pkwy'), ('K', '5', 'E 180 St'), ('K', '6', 'West Farms Sq-E Tremont Av'), ('K', '7', '3 Av-149 St'), ('K', '8', '149 St-Grand Concourse'), ('K', '9', '135 St'), ('K', '10', 'Central Park North (110 St)'), ('K', '11', '72 St'), ('K', '12', 'Times Sq-42 St'), ('K', '13', '34 St-Penn Station'), ('K', '14', '14 St-6 Av'), ('K', '15', 'Christopher St-Sheridan Sq'), ('K', '16', 'Chambers St'), ('K', '17', 'Fulton St'), ('K', '18', 'Borough Hall'), ('K', '19', 'Nevins St'), ('K', '20', 'Atlantic Av-Barclays Ctr'), ('K', '21', 'Grand Army Plaza'), ('K', '22', 'Franklin Av-Medgar Evers College'), ('K', '23', 'President St-Medgar Evers College'), ('K', '24', 'Flatbush Av-Brooklyn College');
INSERT INTO stops VALUES ('P', '1', 'Harlem-148 St'), ('P', '2', '135 St'), ('P', '3', 'Central Park North (110 St)'), ('P', '4', '72 St'), ('P', '5', 'Times Sq-42 St'), ('P', '6', '34 St-Penn Station'), ('P', '7', '14 St-6 Av'), ('P', '8', 'Chambers St'), ('P', '9', 'Fulton St'), ('P', '10', 'Borough Hall'), ('P', '11', 'Nevins St'), ('P', '12', 'Atlantic Av-Barclays Ctr'), ('P', '13', 'Grand Army Plaza'), ('P', '14', 'Franklin Av-Medgar Evers College'), ('P', '15', 'Crown Hts-Utica Av'), ('P', '16', 'New Lots Av');
INSERT INTO stops VALUES ('T', '1', 'Woodlawn'), ('T', '2', 'Burnside Av'), ('T', '3', '161 St-Yankee Stadium'), ('T', '4', '149 St-Grand Concourse'), ('T', '5', '138 St-Grand Concourse'), ('T', '6', '86 St'), ('T', '7', 'Lexington Av/59 St'), ('T', '8', 'Grand Central-42 St'), ('T', '9', '14 St-Union Sq'), ('T', '10', 'Brooklyn Bridge-City Hall'), ('T', '11', 'Fulton St'), ('T', '12', 'Wall St'), ('T', '13', 'Bowling Green'), ('T', '14', 'Borough Hall'), ('T', '15', 'Nevins St'), ('T', '16', 'Atlantic Av-Barclays Ctr'), ('T', '17', 'Franklin Av-Medgar Evers College'), ('T', '18', 'Crown Hts-Utica Av'), ('T', '19', 'New Lots Av');
INSERT INTO stops VALUES ('U1', '1', 'Eastchester-Dyre Av'), ('U1', '2', 'Baychester Av'), ('U1', '3', 'Morris Park'), ('U1', '4', 'E 180 St'), ('U1', '5', 'West Farms Sq-E Tremont Av'), ('U1', '6', '3 Av-149 St'), ('U1', '7', '149 St-Grand Concourse'), ('U1', '8', '138 St-Grand Concourse'), ('U1', '9', '86 St'), ('U1', '10', 'Lexington Av/59 St'), ('U1', '11', 'Grand Central-42 St'), ('U1', '12', '14 St-Union Sq'), ('U1', '13', 'Brooklyn Bridge-City Hall'), ('U1', '14', 'Fulton St'), ('U1', '15', 'Wall St'), ('U1', '16', 'Bowling Green'), ('U1', '17', 'Borough Hall'), ('U1', '18', 'Nevins St'), ('U1', '19', 'Atlantic Av-Barclays Ctr'), ('U1', '20', 'Franklin Av-Medgar Evers College'), ('U1', '21', 'President St-Medgar Evers College'), ('U1', '22', 'Flatbush Av-Brooklyn College');
INSERT INTO stops VALUES ('U2', '1', 'Nereid Av'), ('U2', '2', 'Gun Hill Rd'), ('U2', '3', 'Pelham Pkwy'), ('U2', '4', 'E 180 St');
INSERT INTO stops VALUES ('V', '1', 'Pelham Bay Park'), ('V', '2', 'Parkchester'), ('V', '3', 'Hunts Point Av'), ('V', '4', '3 Av-138 St'), ('V', '5', '86 St'), ('V', '6', 'Lexington Av/59 St'), ('V', '7', 'Lexington Av/53 St'), ('V', '7', '51 St'), ('V', '8', 'Grand Central-42 St'), ('V', '9', '14 St-Union Sq'), ('V', '10', 'Broadway-Lafayette St'), ('V', '10', 'Bleecker St'), ('V', '11', 'Canal St'), ('V', '12', 'Brooklyn Bridge-City Hall');
INSERT INTO stops VALUES ('W', '1', 'Flushing-Main St'), ('W', '2', 'Mets-Willets Point'), ('W', '3', 'Jackson Hts-Roosevelt Av'), ('W', '4', '61 St-Woodside'), ('W', '5', 'Queensboro Plaza'), ('W', '6', 'Court Sq'), ('W', '7', 'Vernon Blvd-Jackson Av'), ('W', '8', 'Grand Central-42 St'), ('W', '9', '42 St-Bryant Pk'), ('W', '10', 'Times Sq-42 St'), ('W', '11', '34 St-Hudson Yards');
INSERT INTO stops VALUES ('A1', '1', 'Inwood-207 St'), ('A1', '2', '168 St-Washington Hts'), ('A1', '3', '145 St'), ('A1', '4', '125 St'), ('A1', '5', '59 St-Columbus Circle'), ('A1', '6', 'Times Sq-42 St'), ('A1', '6', '42 St-Port Authority Bus Terminal'), ('A1', '7', '14 St-8 Av'), ('A1', '8', 'W 4 St-Wash Sq'), ('A1', '9', 'Fulton St'), ('A1', '10', 'Jay St-MetroTech'), ('A1', '11', 'Hoyt-Schermerhorn Sts'), ('A1', '12', 'Nostrand Av'), ('A1', '13', 'Utica Av'), ('A1', '14', 'Broadway Junction'), ('A1', '15', 'Euclid Av'), ('A1', '16', 'Rockaway Blvd');
INSERT INTO stops VALUES ('A2', '1', 'Rockaway Blvd'), ('A2', '2', '111 St'), ('A2', '3', 'Ozone Park-Lefferts Blvd');
INSERT INTO stops VALUES ('A3', '1', 'Rockaway Blvd'), ('A3', '2', 'Howard Beach-JFK Airport'), ('A3', '3', 'Broad Channel'), ('A3', '4', 'Far Rockaway-Mott Av');
INSERT INTO stops VALUES ('C', '1', '168 St-Washington Hts'), ('C', '2', '145 St'), ('C', '3', '125 St'), ('C', '4', '59 St-Columbus Circle'), ('C', '5', 'Times Sq-42 St'), ('C', '5', '42 St-Port Authority Bus Terminal'), ('C', '6', '14 St-8 Av'), ('C', '7', 'W 4 St-Wash Sq'), ('C', '8', 'Fulton St'), ('C', '9', 'Jay St-MetroTech'), ('C', '10', 'Hoyt-Schermerhorn Sts'), ('C', '11', 'Franklin Av'), ('C', '12', 'Nostrand Av'), ('C', '13', 'Utica Av'), ('C', '14', 'Broadway Junction'), ('C', '15', 'Euclid Av');
INSERT INTO stops VALUES ('E', '1', 'Jamaica Center-Parsons/Archer'), ('E', '2', 'Sutphin Blvd-Archer Av-JFK Airport'), ('E', '3', 'Kew Gardens-Union Tpke'), ('E', '4', 'Forest Hills-71 Av'), ('E', '5', 'Jackson Hts-Roosevelt Av'), ('E', '6', 'Queens Plaza'), ('E', '7', 'Court Sq'), ('E', '8', 'Lexington Av/53 St'), ('E', '9', '5 Av/53 St'), ('E', '10', '7 Av'), ('E', '11', 'Times Sq-42 St'), ('E', '11', '42 St-Port Authority Bus Terminal'), ('E', '12', '14 St-8 Av'), ('E', '13', 'W 4 St-Wash Sq'), ('E', '14', 'World Trade Center');
INSERT INTO stops VALUES ('B', '1', 'Bedford Park Blvd'), ('B', '2', 'Fordham Rd'), ('B', '3', '161 St-Yankee Stadium'), ('B', '4', '145 St'), ('B', '5', '125 St'), ('B', '6', '59 St-Columbus Circle'), ('B', '7', '7 Av'), ('B', '8', '47-50 Sts-Rockefeller Ctr'), ('B', '9', '42 St-Bryant Pk'), ('B', '10', '34 St-Herald Sq'), ('B', '11', 'W 4 St-Wash Sq'), ('B', '12', 'Broadway-Lafayette St'), ('B', '13', 'Grand St'), ('B', '14', 'DeKalb Av'), ('B', '15', 'Atlantic Av-Barclays Ctr'), ('B', '16', 'Prospect Park'), ('B', '17', 'Sheepshead Bay'), ('B', '18', 'Brighton Beach');
INSERT INTO stops VALUES ('D', '1', 'Norwood-205 St'), ('D', '2', 'Bedford Park Blvd'), ('D', '3', 'Fordham Rd'), ('D', '4', '161 St-Yankee Stadium'), ('D', '5', '145 St'), ('D', '6', '125 St'), ('D', '7', '59 St-Columbus Circle'), ('D', '8', '7 Av'), ('D', '9', '47-50 Sts-Rockefeller Ctr'), ('D', '10', '42 St-Bryant Pk'), ('D', '11', '34 St-Herald Sq'), ('D', '12', 'W 4 St-Wash Sq'), ('D', '13', 'Broadway-Lafayette St'), ('D', '14', 'Grand St'), ('D', '15', 'Atlantic Av-Barclays Ctr'), ('D', '16', '36 St'), ('D', '17', '9 Av'), ('D', '18', 'Bay 50 St'), ('D', '19', 'Coney Island-Stillwell Av');
INSERT INTO stops VALUES ('F', '1', 'Jamaica-179 St'), ('F', '2', 'Parsons Blvd'), ('F', '3', 'Kew Gardens-Union Tpke'), ('F', '4', 'Forest Hills-71 Av'), ('F', '5', 'Jackson Hts-Roosevelt Av'), ('F', '6', '21 St-Queensbridge'), ('F', '7', 'Roosevelt Island'), ('F', '8', 'Lexington Av/63 St'), ('F', '9', '57 St'), ('F', '10', '47-50 Sts-Rockefeller Ctr'), ('F', '11', '42 St-Bryant Pk'), ('F', '12', '34 St-Herald Sq'), ('F', '13', '14 St-6 Av'), ('F', '14', 'W 4 St-Wash Sq'), ('F', '15', 'Broadway-Lafayette St'), ('F', '16', '2 Av'), ('F', '17', 'Delancey St-Essex St'), ('F', '18', 'East Broadway'), ('F', '19', 'York St'), ('F', '20', 'Jay St-MetroTech'), ('F', '21', 'Bergen St'), ('F', '22', 'Carroll St'), ('F', '23', '4 Av-9 St'), ('F', '24', 'Church Av'), ('F', '25', 'Coney Island-Stillwell Av');
INSERT INTO stops VALUES ('M', '1', 'Forest Hills-71 Av'), ('M', '2', 'Jackson Hts-Roosevelt Av'), ('M', '3', 'Queens Plaza'), ('M', '4', 'Court Sq'), ('M', '5', 'Lexington Av/53 St'), ('M', '6', '5 Av/53 St'), ('M', '7', '47-50 Sts-Rockefeller Ctr'), ('M', '8', '42 St-Bryant Pk'), ('M', '9', '34 St-Herald Sq'), ('M', '10', '14 St-6 Av'), ('M', '11', 'W 4 St-Wash Sq'), ('M', '12', 'Broadway-Lafayette St'), ('M', '13', 'Delancey St-Essex St'), ('M', '14', 'Marcy Av'), ('M', '15', 'Myrtle Av'), ('M', '16', 'Myrtle-Wyckoff Avs'), ('M', '17', 'Middle Village-Metropolitan Av');
INSERT INTO stops VALUES ('G', '1', 'Court Sq'), ('G', '2', 'Nassau Av'), ('G', '3', 'Metropolitan Av'), ('G', '4', 'Myrtle-Willoughby Avs'), ('G', '5', 'Hoyt-Schermerhorn Sts'), ('G', '6', 'Bergen St'), ('G', '7', 'Carroll St'), ('G', '8', '4 Av-9 St'), ('G', '9', 'Church Av');
INSERT INTO stops VALUES ('J', '1', 'Jamaica Center-Parsons/Archer'), ('J', '2', 'Sutphin Blvd-Archer Av-JFK Airport'), ('J', '3', 'Broadway Junction'), ('J', '4', 'Myrtle Av'), ('J', '5', 'Marcy Av'), ('J', '6', 'Delancey St-Essex St'), ('J', '7', 'Canal St'), ('J', '8', 'Fulton St'), ('J', '9', 'Broad St');
INSERT INTO stops VALUES ('Z', '1', 'Jamaica Center-Parsons/Archer'), ('Z', '2', 'Sutphin Blvd-Archer Av-JFK Airport'), ('Z', '3', 'Broadway Junction'), ('Z', '4', 'Myrtle Av'), ('Z', '5', 'Marcy Av'), ('Z', '6', 'Delancey St-Essex St'), ('Z', '7', 'Canal St'), ('Z', '8', 'Fulton St'), ('Z', '9', 'Broad St');
INSERT INTO stops VALUES ('L', '1', '14 St-8 Av'), ('L', '2', '14 St-6 Av'), ('L', '3', '14 St-Union Sq'), ('L', '4', '1 Av'), ('L', '5', 'Bedford Av'), ('L', '6', 'Metropolitan Av'), ('L', '6', 'Lorimer St'), ('L', '7', 'Myrtle-Wyckoff Avs'), ('L', '8', 'Broadway Junction'), ('L', '9', 'Canarsie-Rockaway Pkwy');
INSERT INTO stops VALUES ('N', '1', 'Astoria-Ditmars Blvd'), ('N', '2', 'Astoria Blvd'), ('N', '3', 'Queensboro Plaza'), ('N', '4', 'Lexington Av/59 St'), ('N', '5', '57 St-7 Av'), ('N', '6', 'Times Sq-42 St'), ('N', '7', '34 St-Herald Sq'), ('N', '8', '14 St-Union Sq'), ('N', '9', 'Canal St'), ('N', '10', 'Jay St-MetroTech'), ('N', '11', 'DeKalb Av'), ('N', '12', 'Atlantic Av-Barclays Ctr'), ('N', '13', '36 St'), ('N', '14', '8 Av'), ('N', '15', 'Coney Island-Stillwell Av');
INSERT INTO stops VALUES ('X', '1', 'Astoria-Ditmars Blvd'), ('X', '2', 'Astoria Blvd'), ('X', '3', 'Queensboro Plaza'), ('X', '4', 'Lexington Av/59 St'), ('X', '5', '57 St-7 Av'), ('X', '6', 'Times Sq-42 St'), ('X', '7', '34 St-Herald Sq'), ('X', '8', '14 St-Union Sq'), ('X', '9', 'Canal St'), ('X', '10', 'South Ferry'), ('X', '10', 'Whitehall St-South Ferry');
INSERT INTO stops VALUES ('Q', '1', '96 St'), ('Q', '2', 'Lexington Av/63 St'), ('Q', '3', '57 St-7 Av'), ('Q', '4', 'Times Sq-42 St'), ('Q', '5', '34 St-Herald Sq'), ('Q', '6', '14 St-Union Sq'), ('Q', '7', 'Canal St'), ('Q', '8', 'DeKalb Av'), ('Q', '9', 'Atlantic Av-Barclays Ctr'), ('Q', '10', 'Prospect Park'), ('Q', '11', 'Sheepshead Bay'), ('Q', '12', 'Brighton Beach'), ('Q', '13', 'Coney Island-Stillwell Av');
INSERT INTO stops VALUES ('R', '1', 'Forest Hills-71 Av'), ('R', '2', 'Jackson Hts-Roosevelt Av'), ('R', '3', 'Queens Plaza'), ('R', '4', 'Lexington Av/59 St'), ('R', '5', '57 St-7 Av'), ('R', '6', 'Times Sq-42 St'), ('R', '7', '34 St-Herald Sq'), ('R', '8', '14 St-Union Sq'), ('R', '9', 'Canal St'), ('R', '10', 'South Ferry'), ('R', '10', 'Whitehall St-South Ferry'), ('R', '11', 'Borough Hall'), ('R', '11', 'Court St'), ('R', '12', 'Jay St-MetroTech'), ('R', '13', 'DeKalb Av'), ('R', '14', 'Atlantic Av-Barclays Ctr'), ('R', '15', '4 Av-9 St'), ('R', '16', '36 St'), ('R', '17', 'Bay Ridge-95 St');
INSERT INTO stops VALUES ('S', '1', 'Times Sq-42 St'), ('S', '2', 'Grand Central-42 St');
INSERT INTO stops VALUES ('H', '1', 'Franklin Av'), ('H', '2', 'Dean St'), ('H', '3', 'Franklin Av-Medgar Evers College'), ('H', '3', 'Botanic Garden'), ('H', '4', 'Prospect Park');
INSERT INTO stops VALUES ('O', '1', 'Broad Channel'), ('O', '2', 'Beach 90 St'), ('O', '3', 'Rockaway Park-Beach 116 St');
INSERT INTO stops VALUES ('Y', '1', 'Sutphin Blvd-Archer Av-JFK Airport'), ('Y', '2', 'Federal Circle'), ('Y', '3', 'Howard Beach-JFK Airport');

UPDATE stations SET I = COALESCE((SELECT nr FROM stops WHERE line = 'I' AND stops.name = stations.name), '');
UPDATE stations SET K = COALESCE((SELECT nr FROM stops WHERE line = 'K' AND stops.name = stations.name), '');
UPDATE stations SET P = COALESCE((SELECT nr FROM stops WHERE line = 'P' AND stops.name = stations.name), '');
UPDATE stations SET T = COALESCE((SELECT nr FROM stops WHERE line = 'T' AND stops.name = stations.name), '');
UPDATE stations SET U1 = COALESCE((SELECT nr FROM stops WHERE line = 'U1' AND stops.name = stations.name), '');
UPDATE stations SET U2 = COALESCE((SELECT nr FROM stops WHERE line = 'U2' AND stops.name = stations.name), '');
UPDATE stations SET V = COALESCE((SELECT nr FROM stops WHERE line = 'V' AND stops.name = stations.name), '');
UPDATE stations SET W = COALESCE((SELECT nr FROM stops WHERE line = 'W' AND stops.name = stations.name), '');
UPDATE stations SET A1 = COALESCE((SELECT nr FROM stops WHERE line = 'A1' AND stops.name = stations.name), '');
UPDATE stations SET A2 = COALESCE((SELECT nr FROM stops WHERE line = 'A2' AND stops.name = stations.name), '');
UPDATE stations SET A3 = COALESCE((SELECT nr FROM stops WHERE line = 'A3' AND stops.name = stations.name), '');
UPDATE stations SET C = COALESCE((SELECT nr FROM stops WHERE line = 'C' AND stops.name = stations.name), '');
UPDATE stations SET E = COALESCE((SELECT nr FROM stops WHERE line = 'E' AND stops.name = stations.name), '');
UPDATE stations SET B = COALESCE((SELECT nr FROM stops WHERE line = 'B' AND stops.name = stations.name), '');
UPDATE stations SET D = COALESCE((SELECT nr FROM stops WHERE line = 'D' AND stops.name = stations.name), '');
UPDATE stations SET F = COALESCE((SELECT nr FROM stops WHERE line = 'F' AND stops.name = stations.name), '');
UPDATE stations SET M = COALESCE((SELECT nr FROM stops WHERE line = 'M' AND stops.name = stations.name), '');
UPDATE stations SET G = COALESCE((SELECT nr FROM stops WHERE line = 'G' AND stops.name = stations.name), '');
UPDATE stations SET J = COALESCE((SELECT nr FROM stops WHERE line = 'J' AND stops.name = stations.name), '');
UPDATE stations SET Z = COALESCE((SELECT nr FROM stops WHERE line = 'Z' AND stops.name = stations.name), '');
UPDATE stations SET L = COALESCE((SELECT nr FROM stops WHERE line = 'L' AND stops.name = stations.name), '');
UPDATE stations SET N = COALESCE((SELECT nr FROM stops WHERE line = 'N' AND stops.name = stations.name), '');
UPDATE stations SET X = COALESCE((SELECT nr FROM stops WHERE line = 'X' AND stops.name = stations.name), '');
UPDATE stations SET Q = COALESCE((SELECT nr FROM stops WHERE line = 'Q' AND stops.name = stations.name), '');
UPDATE stations SET R = COALESCE((SELECT nr FROM stops WHERE line = 'R' AND stops.name = stations.name), '');
UPDATE stations SET S = COALESCE((SELECT nr FROM stops WHERE line = 'S' AND stops.name = stations.name), '');
UPDATE stations SET H = COALESCE((SELECT nr FROM stops WHERE line = 'H' AND stops.name = stations.name), '');
UPDATE stations SET O = COALESCE((SELECT nr FROM stops WHERE line = 'O' AND stops.name = stations.name), '');
UPDATE stations SET Y = COALESCE((SELECT nr FROM stops WHERE line = 'Y' AND stops.name = stations.name), '');

CREATE TABLE lines (line TEXT, name TEXT, shortname TEXT, branfrom TEXT, branto TEXT, include TEXT DEFAULT 'ON');
INSERT INTO lines (line, name, shortname) VALUES
('I', 'Broadway-7 Av Local', '1'),
('K', '7 Av Express', '2'),
('P', '7 Av Express', '3'),
('T', 'Lexington Av Express', '4'),
('U1', 'Lexington Av Express', '5'),
('U2', 'Lexington Av Express', '5'),
('V', 'Lexington Av Local', '6'),
('W', 'Flushing Local', '7'),
('A1', '8 Av Express', 'A'),
('A2', '8 Av Express', 'A'),
('A3', '8 Av Express', 'A'),
('C', '8 Av Local', 'C'),
('E', '8 Av Local', 'E'),
('B', '6 Av Express', 'B'),
('D', '6 Av Express', 'D'),
('F', '6 Av Local', 'F'),
('M', '6 Av Local', 'M'),
('G', 'Brooklyn-Queens Crosstown', 'G'),
('J', 'Nassau St Local', 'J'),
('Z', 'Nassau St Express', 'Z'),
('L', '14 St-Canarsie Local', 'L'),
('N', 'Broadway Express', 'N'),
('X', 'Broadway Local', 'W'),
('Q', 'Broadway Express', 'Q'),
('R', 'Broadway Local', 'R'),
('S', '42 St Shuttle', 'S'),
('H', 'Franklin Av Shuttle', 'S'),
('O', 'Rockaway Park Shuttle', 'S'),
('Y', 'AirTrain JFK', 'JFK');
-- The terminals are the first and the last stop, under the via name where there is one
UPDATE lines SET branfrom = (SELECT s.stn FROM stops p JOIN stations s ON s.name = p.name WHERE p.line = lines.line
    ORDER BY CAST(p.nr AS INTEGER), CAST(s.stn AS INTEGER) DESC LIMIT 1),
  branto = (SELECT s.stn FROM stops p JOIN stations s ON s.name = p.name WHERE p.line = lines.line
    ORDER BY CAST(p.nr AS INTEGER) DESC, CAST(s.stn AS INTEGER) DESC LIMIT 1);

-- A connection for each ordered pair of different lines that stop at the same station
CREATE TABLE connections (fline TEXT, tline TEXT, constn TEXT);
INSERT INTO connections SELECT a.line, b.line, s.stn FROM stops a JOIN stops b ON b.name = a.name AND b.line <> a.line
    JOIN stations s ON s.name = a.name WHERE CAST(s.stn AS INTEGER) < 1000;

CREATE TABLE viastn (stn TEXT, line TEXT, viastn TEXT);
INSERT INTO viastn SELECT m.stn, a.line, v.stn FROM stops a JOIN stops b ON b.line = a.line AND b.nr = a.nr AND b.name <> a.name
    JOIN stations m ON m.name = a.name JOIN stations v ON v.name = b.name
    WHERE CAST(m.stn AS INTEGER) < 1000 AND CAST(v.stn AS INTEGER) >= 1000;

-- Stops that a line makes only by day or only at night
CREATE TABLE daynight (stn TEXT, line TEXT, onlyat TEXT);
INSERT INTO daynight SELECT stn, 'K', 'night' FROM stations WHERE name = 'Christopher St-Sheridan Sq';
INSERT INTO daynight SELECT stn, 'T', 'night' FROM stations WHERE name = 'New Lots Av';
INSERT INTO daynight SELECT stn, 'N', 'night' FROM stations WHERE name = 'Jay St-MetroTech';
INSERT INTO daynight SELECT stn, 'N', 'night' FROM stations WHERE name = 'DeKalb Av';
INSERT INTO daynight SELECT stn, 'B', 'day' FROM stations WHERE name = 'Bedford Park Blvd';
INSERT INTO daynight SELECT stn, 'B', 'day' FROM stations WHERE name = 'Brighton Beach';
INSERT INTO daynight SELECT stn, 'U1', 'day' FROM stations WHERE name = 'Flatbush Av-Brooklyn College';
INSERT INTO daynight SELECT stn, 'U2', 'day' FROM stations WHERE name = 'Nereid Av';

PRAGMA user_version = 1;
