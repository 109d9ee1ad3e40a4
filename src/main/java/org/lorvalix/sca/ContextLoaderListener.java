/*
 * Servlet listener that starts and stops the component framework together with the web
 * application. On startup it builds the ApplicationContext and chooses a database- or XML-based
 * ComponentFactory from the assemblytype init parameter. It then publishes that factory as the
 * shared ScaComponentFactory instance and starts the event manager, monitor agent and SQL monitor.
 * On shutdown it stops the monitors, then the event manager, and destroys the factory last.
 */
package org.lorvalix.sca;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.event.EventManager;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.monitor.Monitor;
import org.lorvalix.next.monitor.MonitorAgent;
import org.lorvalix.next.sca.Messages;
import org.lorvalix.next.web.ApplicationContext;
import org.lorvalix.sca.api.ComponentFactory;
import org.lorvalix.sca.assembly.db.DbComponentFactory;
import org.lorvalix.sca.assembly.xml.XmlComponentFactory;

public class ContextLoaderListener
    implements ServletContextListener {
private Log logger  = LogFactory.getLog(this.getClass());

  public void contextDestroyed(ServletContextEvent event) {
	  // Each service is looked up and stopped in its own try block. A failed lookup is swallowed
	  // and leaves the reference null; a failed stop is only logged. One broken service therefore
	  // does not block shutdown of the rest.
	  MonitorAgent ma=null;
	  try{
		  ma = (MonitorAgent) ScaComponentFactory.getService(MonitorAgent.class,"MonitorAgent/Agent");
	  }catch(Exception exp){
		  
	  }
	  try{
	       if(ma!=null)
	           ma.stop();
	  }catch(Exception exp){
		  logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.020", "Stop MonitorAgent Error"),exp);
	  }
	  Monitor monitor=null;
	  try{
		   monitor= (Monitor) ScaComponentFactory.getService(Monitor.class,"SQLMonitor/Monitor");
	  }catch(Exception exp){
		  
	  }
	  try{
	       if(monitor!=null)
	           monitor.stop();
	  }catch(Exception exp){
		  logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.020", "Stop MonitorAgent Error"),exp);
	  }
      // Detaches the event manager from EventUtils before it is destroyed.
      EventUtils.setEM(null);
      
	  EventManager em=null;
	  try{
		  em=(EventManager)ScaComponentFactory.getService(EventManager.class, "EventManager/EventManager");
	  }catch(Exception exp){
		  
	  }
	  try {
		  if(em!=null)
		      em.destroy();
	} catch (Exception e) {
		logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.021", "Stop EventManager Error"),e);
	}
	// Destroyed last because the lookups above go through this factory; the static field is then
	// cleared.
	ScaComponentFactory.instance.destroy();
	ScaComponentFactory.instance=null;
  }

  public void contextInitialized(ServletContextEvent event) {
	  ApplicationContext ctx=new ApplicationContext();
	  ctx.init(event.getServletContext());
	  
	  ComponentFactory cf=null;
	  String type=event.getServletContext().getInitParameter("assemblytype");
	  // Only the exact value db selects DbComponentFactory; null or any other value selects
	  // XmlComponentFactory.
	  if(type!=null && type.equals("db")){
		  cf=new DbComponentFactory();
	  }else{
		  cf=new XmlComponentFactory();
	  }
	  // Assigned before init, so ScaComponentFactory's static lookups already reach this factory
	  // while it initializes.
	  ScaComponentFactory.instance=cf;
	  cf.init(event.getServletContext());
	  
	  EventManager em=null;
	  // If this lookup throws, EventUtils is left unset and startup continues.
	  try{
		  em=(EventManager)ScaComponentFactory.getService(EventManager.class, "EventManager/EventManager");  
	      EventUtils.setEM(em);
	  }catch(Exception exp){
	  }
     
	  MonitorAgent ma=null;
	  try{
		  ma= (MonitorAgent) ScaComponentFactory.getService(MonitorAgent.class,"MonitorAgent/Agent");
	  }catch(Exception exp){
	  }
      try{
    	  if(ma!=null)
     	     ma.start();
      }catch(Exception exp){
    	  logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.022", "Start MonitorAgent Error"),exp);
    	  
      }
      
      Monitor monitor=null;
      try{
    	   monitor= (Monitor) ScaComponentFactory.getService(Monitor.class,"SQLMonitor/Monitor");
      }catch(Exception exp){
      }
       try{
     	  if(monitor!=null)
     	    monitor.start();
       }catch(Exception exp){
     	 logger.error(Messages.getLocaleBundle().getLocaleMsg("FRAMEWORK.SCA.022", "Start MonitorAgent Error"),exp);
     	  
       }
  }
 
}
