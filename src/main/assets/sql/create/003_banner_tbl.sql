CREATE TABLE banner_tbl (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    banner_id INTEGER NOT NULL,
    image_url TEXT,
    link_url TEXT,
    use_external_browser INTEGER NOT NULL DEFAULT 0
);
