-- The version check's database (MySqlConnection, MySqlAsyncTaskCheckVersion).
-- Load it as the server's administrator: mysql -uroot < src/main/sql/setup.sql
CREATE DATABASE IF NOT EXISTS defaultdb;

CREATE TABLE IF NOT EXISTS defaultdb.apps_versions (
    app_packageName VARCHAR(255) NOT NULL PRIMARY KEY,
    app_minVerCode VARCHAR(20) NOT NULL
);

CREATE USER IF NOT EXISTS 'user_ro'@'localhost' IDENTIFIED BY 'RO_PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'user_ro'@'127.0.0.1' IDENTIFIED BY 'RO_PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'user_rw'@'localhost' IDENTIFIED BY 'RW_PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'user_rw'@'127.0.0.1' IDENTIFIED BY 'RW_PASSWORD_PLACEHOLDER';

GRANT SELECT ON defaultdb.* TO 'user_ro'@'localhost', 'user_ro'@'127.0.0.1';
GRANT SELECT, INSERT, UPDATE, DELETE ON defaultdb.* TO 'user_rw'@'localhost', 'user_rw'@'127.0.0.1';
