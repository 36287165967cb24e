#!/usr/bin/env bash
# Makes MariaDB ready for MarketList, for the tests and for the start: installs Debian's
# mariadb-server if missing, starts it, and creates the database and user that
# plugin/src/main/resources/config.yml names. The plug-in creates its own tables.
set -euo pipefail
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -u root <<'SQL'
CREATE DATABASE IF NOT EXISTS marketlist;
CREATE USER IF NOT EXISTS 'marketlist'@'localhost' IDENTIFIED BY 'marketlist';
GRANT ALL PRIVILEGES ON marketlist.* TO 'marketlist'@'localhost';
SQL
