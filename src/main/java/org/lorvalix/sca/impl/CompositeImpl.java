package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Composite;

/**
 * 组合
 * 
 */
public class CompositeImpl implements Composite {
}
