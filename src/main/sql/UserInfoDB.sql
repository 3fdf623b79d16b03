-- Schema of the bundled user database (assets/UserInfoDB.mp3), built by the Maven build.
-- DatabaseParser reads these CREATE TABLE texts: each column "name TYPE ...", columns split at commas.
CREATE TABLE MySchedules (
myScheduleId INTEGER PRIMARY KEY,
eventId TEXT DEFAULT '',
attendeeId TEXT DEFAULT '',
date TEXT DEFAULT ''
);
CREATE TABLE MyNotes (
_id INTEGER PRIMARY KEY,
myNoteId TEXT DEFAULT '',
attendeeId TEXT DEFAULT '',
objectId TEXT DEFAULT '',
objectType TEXT DEFAULT '',
note TEXT DEFAULT '',
time INTEGER DEFAULT 0,
qmActive INTEGER DEFAULT 1
);
CREATE TABLE BriefCases (
_id INTEGER PRIMARY KEY,
briefCaseId TEXT DEFAULT '',
attendeeId TEXT DEFAULT '',
documentId TEXT DEFAULT ''
);
CREATE TABLE QMDatabases (
_id INTEGER PRIMARY KEY,
qmDatabaseId TEXT UNIQUE,
shortName TEXT DEFAULT '',
fullName TEXT DEFAULT '',
timeZone TEXT DEFAULT '',
category TEXT DEFAULT '',
description TEXT DEFAULT ''
);
CREATE TABLE LastServerUpdate (
LastServerUpdate INTEGER DEFAULT 0
);
CREATE TABLE Messages (
_id INTEGER PRIMARY KEY,
messageId TEXT UNIQUE,
attendeeId TEXT DEFAULT '',
title TEXT DEFAULT '',
message TEXT DEFAULT '',
time INTEGER DEFAULT 0
);
INSERT INTO LastServerUpdate (LastServerUpdate) VALUES (0);
