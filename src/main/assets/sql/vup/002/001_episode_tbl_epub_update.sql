-- Version 1 kept no update flag for downloaded EPUBs.
ALTER TABLE episode_tbl ADD COLUMN epub_update INTEGER NOT NULL DEFAULT 0;
