CREATE TABLE content_tbl (
    content_id INTEGER PRIMARY KEY,
    content_data_id TEXT,
    data_version INTEGER NOT NULL DEFAULT 0,
    title TEXT,
    summary TEXT,
    thumbnail_uri TEXT,
    purchased INTEGER NOT NULL DEFAULT 0,
    content_name TEXT,
    content_no INTEGER NOT NULL DEFAULT 0,
    price INTEGER NOT NULL DEFAULT 0,
    main INTEGER NOT NULL DEFAULT 0
);
