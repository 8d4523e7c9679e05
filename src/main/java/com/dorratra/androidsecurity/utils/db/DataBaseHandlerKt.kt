/*
 * Holds the file, table and column names and one CREATE TABLE statement per table, shared by
 * DataBaseHandler. JvmName fixes the generated class name to DataBaseHandlerKt, so Java code
 * reaches these values as static members of that class. Every table has an autoincrementing
 * integer id as its primary key plus VARCHAR(256) text columns, and SQLite does not enforce the
 * 256 length.
 */
@file:JvmName("DataBaseHandlerKt")

package com.dorratra.androidsecurity.utils.db

val DATABASENAME = "AndroidSecurity.db"
val DATABASENAMEENC = "AndroidSecurityEncrypted.db"
/**
 * DataBaseHandlerEnc declares its own TABLENAME, COL_ID and COL_FLAG, and those shadow these three
 * inside that class.
 */
val TABLENAME = "Flags"
val TABLEMD4NAME="MD4"
val TABLEMD5NAME="MD5"
val TABLESHA1NAME="SHA1"
val BACKDOORTABLENAME = "Backdoor3Flags"
val TABLENAME_SQLI = "SQLiUsers"
val COL_ID = "id"
val COL_FLAG = "flag"
val COL_HASH1="hash1"
val COL_HASH2="hash2"
val COL_HASH3="hash3"
val COL_HASH4="hash4"
val COL_HASH5="hash5"
val COL_HASH6="hash6"
val COL_HASH7="hash7"
val COL_HASH8="hash8"
val COL_USER = "user"
val COL_PASS = "pass"
val COL_SECRET = "secret"
/**
 * Flags table: id plus one flag column, filled by insertData(flag).
 */
val createTable = (("CREATE TABLE $TABLENAME ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_FLAG VARCHAR(256) )"))
/**
 * The MD4, MD5 and SHA1 statements differ only in table name. That gives all three the same eight
 * hash columns, which insertHashData relies on.
 */
val createMD4HashTable = (("CREATE TABLE $TABLEMD4NAME ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_HASH1 VARCHAR(256)," +
                    "$COL_HASH2 VARCHAR(256)," +
                    "$COL_HASH3 VARCHAR(256)," +
                    "$COL_HASH4 VARCHAR(256)," +
                    "$COL_HASH5 VARCHAR(256)," +
                    "$COL_HASH6 VARCHAR(256)," +
                    "$COL_HASH7 VARCHAR(256)," +
                    "$COL_HASH8 VARCHAR(256) )"))
val createMD5HashTable = (("CREATE TABLE $TABLEMD5NAME ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_HASH1 VARCHAR(256)," +
        "$COL_HASH2 VARCHAR(256)," +
        "$COL_HASH3 VARCHAR(256)," +
        "$COL_HASH4 VARCHAR(256)," +
        "$COL_HASH5 VARCHAR(256)," +
        "$COL_HASH6 VARCHAR(256)," +
        "$COL_HASH7 VARCHAR(256)," +
        "$COL_HASH8 VARCHAR(256) )"))
val createSHA1HashTable = (("CREATE TABLE $TABLESHA1NAME ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_HASH1 VARCHAR(256)," +
        "$COL_HASH2 VARCHAR(256)," +
        "$COL_HASH3 VARCHAR(256)," +
        "$COL_HASH4 VARCHAR(256)," +
        "$COL_HASH5 VARCHAR(256)," +
        "$COL_HASH6 VARCHAR(256)," +
        "$COL_HASH7 VARCHAR(256)," +
        "$COL_HASH8 VARCHAR(256) )"))
/**
 * Holds user and pass pairs, written by insertBackdoorData and read back by getValues().
 */
val createBackdoorTable = (("CREATE TABLE $BACKDOORTABLENAME ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_USER VARCHAR(256) ," +
        "$COL_PASS VARCHAR(256) )"))
/**
 * Same user and pass columns as the backdoor table plus a secret column. It is filled by the
 * three-argument insertData and emptied by deleteTable.
 */
val createSQLiTable = (("CREATE TABLE $TABLENAME_SQLI ($COL_ID INTEGER PRIMARY KEY AUTOINCREMENT,$COL_USER VARCHAR(256)," +
        "$COL_PASS VARCHAR(256)," +
        "$COL_SECRET VARCHAR(256))"))
