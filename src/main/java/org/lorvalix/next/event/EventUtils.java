/*
 * Static front door to a single process-wide EventManager. Once setEM has installed one, dispatch,
 * register and remove calls are forwarded to it. Before that, or after it is set to null, these
 * calls are silently dropped.
 */
package org.lorvalix.next.event;

/**
 * 框架业务专用事件工具类。
 */
public class EventUtils {
    private static EventManager em; 
	
	public static void setEM(EventManager eventManager) {
		em = eventManager;
	}
	
	private static EventManager getEventManager(){
		return em;
	}
	
	/**是否可进行监听**/
	public static boolean isActive(){
		if(em != null)
			return true;
		return false;
	}
	
	public static void dispatch(Event event){
		EventManager em = getEventManager();
		if(em != null)
			em.dispatchEvent(event);
	}
	
	public static void registerListener(EventListener listener){
		EventManager em = getEventManager();
		if(em != null)
			em.registerListener(listener);
	}
	
    public static void removeListener(EventListener listener){
    	EventManager em = getEventManager();
		if(em != null)
			em.removeListener(listener);
	}
}
