/*
 * Uses every DBAdapter behavior unchanged, adding no Sybase-specific overrides.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

public class SybaseAdapter extends DBAdapter {

}
