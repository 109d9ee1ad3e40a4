-- Schema and seed rows of the in-memory H2 database (Oracle mode).
-- Run by the JDBC URL on every new connection, so every statement is idempotent.

-- id generators (KeyGeneratorContext defaults: PUB_ID_TABLE, ID, VALUE)
CREATE TABLE IF NOT EXISTS PUB_ID_TABLE (ID VARCHAR(64) PRIMARY KEY, VALUE NUMBER(18));

-- data dictionaries (commons.dict.Dict, DictItem)
CREATE TABLE IF NOT EXISTS PUB_DICT (
  DICT_CODE VARCHAR(32) PRIMARY KEY,
  DICT_NAME VARCHAR(100),
  SET_TIME VARCHAR(19)
);
CREATE TABLE IF NOT EXISTS PUB_DICT_ITEM (
  DICT_CODE VARCHAR(32) NOT NULL,
  ITEM_CODE VARCHAR(32) NOT NULL,
  ITEM_VALUE VARCHAR(200),
  PARENT_CODE VARCHAR(32),
  XH INTEGER,
  PRIMARY KEY (DICT_CODE, ITEM_CODE)
);
