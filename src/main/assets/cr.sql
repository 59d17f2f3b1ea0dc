-- Game data, run by DBHelper when it creates cr.db. Statements end with ';' at a line's end, and no
-- text holds one. responses: type "output" is the character, "input" a player reply; response_ids
-- names the follow-up entries, "0" ends the story; pause_duration is in seconds.
CREATE TABLE responses (_id INTEGER PRIMARY KEY, type TEXT NOT NULL, text TEXT NOT NULL,
    response_ids TEXT NOT NULL, pause_duration INTEGER NOT NULL);
CREATE TABLE inventory (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, description TEXT NOT NULL);

INSERT INTO responses VALUES (1, 'output', 'Hello? Is anyone there? This is Vera, at the weather station on the ridge.', '2', 2);
INSERT INTO responses VALUES (2, 'output', 'The storm cut the power and the door is jammed. Please, tell me what to do.', '3,4', 3);
INSERT INTO responses VALUES (3, 'input', 'I hear you, Vera. Are you hurt?', '5', 5);
INSERT INTO responses VALUES (4, 'input', 'Start the emergency generator and call me back.', '6', 60);
INSERT INTO responses VALUES (5, 'output', 'Just a cut on my arm. It is getting cold in here.', '4,7', 3);
INSERT INTO responses VALUES (6, 'output', 'The generator runs! Lights and heat are back. Thank you, I will wait for the morning team.', '0', 4);
INSERT INTO responses VALUES (7, 'input', 'Wrap the cut and climb out through the roof hatch.', '8', 10);
INSERT INTO responses VALUES (8, 'output', 'I slipped on the ice... the radio is breaking up... goodbye.', '0', 4);

INSERT INTO inventory VALUES (1, 'Radio', 'A battered two-way radio, your only link to Vera.');
INSERT INTO inventory VALUES (2, 'Station map', 'A paper map of the weather station and its generator room.');
