/*
 * Loads the resources bundle once, when the singleton is built, and looks up the library's texts
 * in it by key.
 */
package net.ralmevan.tools.internationalization;

import java.util.ResourceBundle;

/**
 * Singleton that gives the library's texts from the resources bundle beside this class.
 */
public class ResourcesMgr {

	private static ResourcesMgr instance;

	/**
	 * The bundle's locale is taken from the default locale at the time the singleton is built, and
	 * it is never reloaded.
	 */
	private ResourceBundle bundle = ResourceBundle
			.getBundle("net.ralmevan.tools.internationalization.resources");

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized ResourcesMgr getInstance() {

		if (instance == null) {
			instance = new ResourcesMgr();
		}

		return instance;

	}

	public String getString(String key) {
		// An unknown key makes ResourceBundle throw MissingResourceException rather than return
		// null.
		return bundle.getString(key);
	}

}
