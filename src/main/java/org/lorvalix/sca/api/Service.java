package org.lorvalix.sca.api;

/**
 * Service
 * 服务
 */
public interface Service extends Naming, Port {

}
