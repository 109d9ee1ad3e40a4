-- Schema and seed rows of the in-memory H2 database (Oracle mode).
-- Run by the JDBC URL on every new connection, so every statement is idempotent.

-- id generators (KeyGeneratorContext defaults: PUB_ID_TABLE, ID, VALUE)
CREATE TABLE IF NOT EXISTS PUB_ID_TABLE (ID VARCHAR(64) PRIMARY KEY, VALUE NUMBER(18));
