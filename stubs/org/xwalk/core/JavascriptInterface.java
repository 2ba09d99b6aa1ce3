/*
 * Stand-in for the embedded XWalk web runtime's annotation (org.xwalk.core.JavascriptInterface), which is not
 * available here: marks the methods of an object added with XWalkView.addJavascriptInterface that
 * the page's scripts may call.
 */
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
