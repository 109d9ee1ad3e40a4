/*
 * Handles a login request in a fixed order: IP check, then authentication of the username and
 * password parameters, then storing the result in the session, then saving the xtheme parameter
 * into the system preferences. A failure at any step skips the steps after it. A bad password
 * increments a failure counter for that username. That error is rethrown, or replaced by
 * LockedException once the count passes getMaxAttempts. Other authentication and runtime failures
 * pass through overridable hooks that rethrow them by default.
 */
package cmd;

import credential.Authentication;
import credential.AuthenticationProvider;
import credential.Credential;
import credential.DefaultAuthenticationProvider;
import credential.UsernamePasswordCredential;

import exception.AuthenticationException;
import exception.BadPasswordException;
import exception.LockedException;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.web.ApplicationContextHolder;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class LoginCommand extends BaseAjaxCommand {
	private static final String USER_LONGIN_FILED_COUNTER = "USER_LONGIN_FILED_COUNTER";
	private static final boolean lockUser = true;
	/**
	 * Static, so every request and instance shares these counts for the life of the class. The
	 * keys are upper-cased usernames and the values are Integer counts. Nothing here removes an
	 * entry, so a later successful login leaves the count as it was.
	 */
	private static final HashMap LOGIN_FAILED_COUNTERS = new HashMap();
	
	public void execute() {
		try {
			//验证IP
			checkIp();
			//执行登录命令
			//根据用户凭证进行身份认证并生成Authentication
			Authentication auth = getAuthenticationProvider().authenticate(getCredential()); 
			// Reached only when authenticate returns normally, so the session gets an
			// Authentication only after a successful check.
			GetBspInfo.setBspInfo(auth);
			
			//获取用户信息的皮肤
			String xtheme = (String)getParameter("xtheme");
			ApplicationContextHolder.getApplicationContext().getSystemPreferences().put("xtheme",xtheme);
		} catch (BadPasswordException e) {
			handleBadPasswordException(e); 
		} catch (AuthenticationException ae) {
			handleAuthenticationException(ae);
		} catch (RuntimeException e) {
			handleUnknownException(e);			
		}
	}

  	protected Credential getCredential() {
		UsernamePasswordCredential ret = new UsernamePasswordCredential();
		ret.setUserName((String)getParameter("username"));
		ret.setPassWord((String)getParameter("password"));
		return ret;
  	}
  	
  	protected AuthenticationProvider getAuthenticationProvider() {
  		return new DefaultAuthenticationProvider();
  	}
  	
  	// 按用户名统计登录失败次数，超过最大次数时锁定帐户并抛出LockedException
  	protected void handleBadPasswordException(BadPasswordException e) {
		String username = e.getUsername();
		int attempts = 1;
		// The read and the increment happen under one lock, so two failures at the same moment for
		// one user each count. Because the key is upper-cased, "bob" and "BOB" share one counter.
		synchronized (LOGIN_FAILED_COUNTERS) {
			if (LOGIN_FAILED_COUNTERS.get(username.toUpperCase()) != null) {
				attempts = ((Integer) LOGIN_FAILED_COUNTERS.get(username.toUpperCase())).intValue() + 1;
			}
			LOGIN_FAILED_COUNTERS.put(username.toUpperCase(), new Integer(attempts));
		}

		// With the default maximum of 3, failures 1 to 3 rethrow the original exception, and the
		// 4th and every later one locks the account and throws LockedException. That exception
		// escapes execute, since it is thrown from inside a catch block.
		if (attempts > this.getMaxAttempts()) {
			lockAccount(username);
			throw new LockedException(username);
		}
		throw e;
  	}

	protected void handleAuthenticationException(AuthenticationException e) {
		throw e;
	}
	
	protected void handleUnknownException(RuntimeException e) {
		throw e;
	}
	
	protected int getMaxAttempts() {
		return 3;
	}
	
	protected void lockAccount(String userName) {
		
	}
	// 验证IP的有效性
	protected void checkIp() {
	}
	// 获取客户端ip
	protected String getClientIp(HttpServletRequest request) {

		// Each header is tried in turn, and a value that is null, empty or "unknown" falls through
		// to the next one, then to the socket address. An x-forwarded-for value is returned as is,
		// even when it holds several addresses.
		String tip1 = request.getHeader("x-forwarded-for");
		if (tip1 == null || tip1.length() == 0 || "unknown".equalsIgnoreCase(tip1)) {

			tip1 = request.getHeader("Proxy-Client-IP");

		}
		if (tip1 == null || tip1.length() == 0 || "unknown".equalsIgnoreCase(tip1)) {
			tip1 = request.getHeader("WL-Proxy-Client-IP");
		}
		if (tip1 == null || tip1.length() == 0 || "unknown".equalsIgnoreCase(tip1)) {
			tip1 = request.getRemoteAddr();
		}
		return tip1;
	}
}
