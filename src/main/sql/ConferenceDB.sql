-- Schema and data of the bundled conference database (assets/ConferenceDB.mp3), built by the Maven build.
-- DatabaseParser reads these CREATE TABLE texts: each column "name TYPE ...", columns split at commas.
CREATE TABLE Events (
_id INTEGER PRIMARY KEY,
eventId TEXT DEFAULT '',
eventDate TEXT DEFAULT '',
startTime INTEGER DEFAULT 0,
endTime INTEGER DEFAULT 0,
title TEXT DEFAULT '',
description TEXT DEFAULT '',
location TEXT DEFAULT '',
sortOrder INTEGER DEFAULT 0,
additional1 TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE Venues (
_id INTEGER PRIMARY KEY,
venueId TEXT DEFAULT '',
name TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE EventVenueLinks (
_id INTEGER PRIMARY KEY,
eventVenueLinkId TEXT DEFAULT '',
eventId TEXT DEFAULT '',
venueId TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE AttendeeEventLinks (
_id INTEGER PRIMARY KEY,
attendeeEventLinkId TEXT UNIQUE,
attendeeId TEXT DEFAULT '',
eventId TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE Exhibitors (
_id INTEGER PRIMARY KEY,
exhibitorId TEXT DEFAULT '',
company TEXT DEFAULT '',
boothNumber TEXT DEFAULT '',
description TEXT DEFAULT '',
address TEXT DEFAULT '',
city TEXT DEFAULT '',
state TEXT DEFAULT '',
country TEXT DEFAULT '',
zipCode TEXT DEFAULT '',
url TEXT DEFAULT '',
mainContactFirstName TEXT DEFAULT '',
mainContactLastName TEXT DEFAULT '',
mainContactTitle TEXT DEFAULT '',
mainContactEmail TEXT DEFAULT '',
mainContactPhone TEXT DEFAULT '',
imageUrl TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE Landmarks (
_id INTEGER PRIMARY KEY,
landmarkId TEXT DEFAULT '',
objectName TEXT DEFAULT '',
objectId TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE Documents (
_id INTEGER PRIMARY KEY,
documentId TEXT DEFAULT '',
title TEXT DEFAULT '',
url TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);
CREATE TABLE Literals (
_id INTEGER PRIMARY KEY,
literalKey TEXT DEFAULT '',
AndroidStr TEXT DEFAULT '',
qmActive INTEGER DEFAULT 1
);

INSERT INTO Events (eventId, eventDate, startTime, endTime, title, description, location, sortOrder, additional1, qmActive) VALUES
('E1', '2012-10-01', 1349082000, 1349085600, 'Opening Keynote', 'Welcome and the <b>year ahead</b>.', 'Main Hall', 1, 'General', 1),
('E2', '2012-10-01', 1349087400, 1349091000, 'Building Offline Apps', 'Sync patterns for mobile clients.', 'Room A', 2, 'Mobile', 1),
('E3', '2012-10-01', 1349096400, 1349100000, 'SQLite in Depth', 'Indexes, joins and attached databases.', 'Room B', 3, 'Data', 1),
('E4', '2012-10-02', 1349168400, 1349172000, 'Designing for Tablets', 'Layouts that scale.', 'Room A', 4, 'Mobile', 1),
('E5', '2012-10-02', 1349175600, 1349179200, 'Reporting Workshop', 'Hands-on dashboards.', 'Room B', 5, 'Data', 1),
('E6', '2012-10-03', 1349254800, 1349258400, 'Closing Panel', 'Questions for the speakers.', 'Main Hall', 6, 'General', 1),
('E7', '2012-10-03', 1349262000, 1349265600, 'Cancelled Session', 'No longer on the programme.', 'Room C', 7, 'Data', 0);
INSERT INTO Venues (venueId, name) VALUES ('V1', 'Convention Centre');
INSERT INTO EventVenueLinks (eventVenueLinkId, eventId, venueId) VALUES ('EV1', 'E1', 'V1'), ('EV6', 'E6', 'V1');
INSERT INTO Exhibitors (exhibitorId, company, boothNumber, description, address, city, state, country, zipCode, url, mainContactFirstName, mainContactLastName, mainContactTitle, mainContactEmail, mainContactPhone) VALUES
('X1', 'Acme Analytics', '101', '<p>Dashboards for every team.</p>', '1 King St', 'Toronto', 'ON', 'Canada', 'M5H 1A1', 'http://www.example.com/acme', 'Ann', 'Lee', 'CEO', 'ann@example.com', '+1 416 555 0101'),
('X2', 'Apex Systems', '102', '', '200 Lake Dr', 'Chicago', 'IL', 'USA', '60601', '', 'Bo', 'Ray', '', 'bo@example.com', ''),
('X3', 'Beacon Software', '201', '<p>Release tooling.</p>', '', 'London', '', 'UK', '', 'http://www.example.com/beacon', '', '', '', '', ''),
('X4', 'Cobalt Labs', '202', '', '', '', '', '', '', '', '', '', '', '', '');
INSERT INTO Landmarks (landmarkId, objectName, objectId) VALUES ('L1', 'Exhibitor', 'X1');
INSERT INTO Documents (documentId, title, url) VALUES
('D1', 'Conference Guide', 'http://www.example.com/docs/conference-guide.pdf'),
('D2', 'Session Slides', 'http://www.example.com/docs/slides.html');
INSERT INTO Literals (literalKey, AndroidStr) VALUES ('AboutHtml', '<h2>Conference 2012</h2><p>Three days of sessions, workshops and exhibitors.</p>');
