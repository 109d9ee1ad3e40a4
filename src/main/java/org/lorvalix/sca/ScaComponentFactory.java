/*
 * Static facade over one shared ComponentFactory held in instance, which the web listener and
 * NextLoader assign at startup and set to null on shutdown. Every method forwards to it, so calls
 * made before startup or after shutdown throw NullPointerException.
 */
package org.lorvalix.sca;

import java.util.Map;

import org.lorvalix.sca.api.Component;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.api.Reference;
import org.lorvalix.sca.api.Service;

public class ScaComponentFactory {
  protected static ComponentFactory instance;

  public static Map<String,Component> getComponents(){
	  return instance.getComponents();
  }
  public static Reference getReference(String comidreferenceId){
     return instance.getReference(comidreferenceId);
  }

  /**
   * Unlike the other lookups this is an instance method, so it needs a ScaComponentFactory object,
   * but it still forwards to the shared static factory.
   */
  public Reference  getReference(String comId,String referenceId){
        return instance.getReference(comId, referenceId);
  }

  public static Service getService(String comId, String serviceID) {
     return instance.getService(comId, serviceID);
  }

  public static Service getService(String comIdserviceID) {
     return instance.getService(comIdserviceID);
  }

  public static <B> B getService(Class<B> callInterface, String serviceName) {
      return instance.getService(callInterface, serviceName);
  }
  
  /**
   * Passes bindingType on to the factory's three-argument getService.
   */
  public static <B> B getOptRemoteService(Class<B> callInterface, String serviceName,String bindingType) {
      return instance.getService(callInterface, serviceName,bindingType);
  }


  public static void refreshComponent(String comId) {
      instance.refreshComponent(comId);
  }

  public static void addComponent(Component com) {
      instance.addComponent(com);
  }

  public static ComponentFactory getInstance(){
      return instance;
  }

}
