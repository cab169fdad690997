// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; marks module methods callable from JS (see WXSDKEngine.callModuleMethod).
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    String NOT_SET = "_";

    String alias() default NOT_SET;

    boolean uiThread() default true;
}
