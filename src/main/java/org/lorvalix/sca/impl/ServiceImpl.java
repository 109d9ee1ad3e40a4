package org.lorvalix.sca.impl;

import org.lorvalix.sca.api.Service;

/**
 * 组件提供的服务
 */
public class ServiceImpl extends AbstractPort implements Service {
}
