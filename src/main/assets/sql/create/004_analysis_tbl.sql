CREATE TABLE analysis_tbl (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    analysis_action_id INTEGER NOT NULL,
    banner_id INTEGER NOT NULL DEFAULT 0,
    content_id INTEGER NOT NULL DEFAULT 0,
    episode_id INTEGER NOT NULL DEFAULT 0,
    page INTEGER NOT NULL DEFAULT 0,
    long_tapped_page TEXT,
    url_scheme TEXT,
    screen_id TEXT,
    exec_datetime TEXT
);
