/*
 * Keeps the Authentication made at login in the current HTTP session under one fixed attribute
 * key, and later reads its LoginUserInfo principal back from there.
 */
package cmd;

import credential.Authentication;

import data.LoginUserInfo;

import javax.servlet.http.HttpSession;

import org.lorvalix.next.web.cmd.CommandContext;

/**
 * 从session中获取用户信息
 *
 */
public class GetBspInfo {

	private static String KEY = "L5.Authentication";

	/**
	 * 获取当前登录人的信息
	 */
	public static LoginUserInfo getBspInfo (){
		// Throws NullPointerException if nothing was stored under KEY in this session, for example
		// before a successful login.
		return ((Authentication)getSession().getAttribute(KEY)).getPrincipal();
	}
	
	/**
	 * 把当前登录人的信息放入SESSION当中
	 */
	static void setBspInfo(Authentication authentication) {
		getSession().setAttribute(KEY, authentication);
	}
	
	static HttpSession getSession() {
		return CommandContext.getRequest().getSession(true);
	}
}
