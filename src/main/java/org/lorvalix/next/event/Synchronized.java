package org.lorvalix.next.event;

/**
 * 同步 event 标记
 * 
 */
public interface Synchronized {

}
