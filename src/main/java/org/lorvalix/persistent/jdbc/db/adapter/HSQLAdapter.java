/*
 * Inherits all DBAdapter behavior unchanged, since it overrides nothing.
 */
package org.lorvalix.persistent.jdbc.db.adapter;

public class HSQLAdapter extends DBAdapter {

}
