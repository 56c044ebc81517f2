CREATE TABLE episode_tbl (
    id INTEGER PRIMARY KEY,
    content_id INTEGER NOT NULL,
    data_version INTEGER NOT NULL DEFAULT 0,
    title TEXT,
    summary TEXT,
    thumbnail_uri TEXT,
    view_enabled INTEGER NOT NULL DEFAULT 0,
    download INTEGER NOT NULL DEFAULT 0,
    epub_update INTEGER NOT NULL DEFAULT 0
);
