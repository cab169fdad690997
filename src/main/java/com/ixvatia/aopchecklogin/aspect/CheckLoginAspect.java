/*
 * Runs before each method marked with CheckLogin and checks the login session for the object that
 * method runs on. It gets a Context from that object and reads the stored session token. With no
 * token it starts checkSession at once; with a token it asks the server and starts checkSession
 * only if the server reports the session as not effective. The check is asynchronous and does not
 * stop the annotated method from running.
 */
package com.ixvatia.aopchecklogin.aspect;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.CheckSessionBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.SessionLoginUtilKt;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 登录检测切面类
 */
@Aspect
public class CheckLoginAspect {
    private static final CheckLoginAspect INSTANCE = new CheckLoginAspect();

    /** The single aspect instance, as AspectJ weaving provides it; callers apply it by hand. */
    public static CheckLoginAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.ixvatia.aopchecklogin.annotation.CheckLogin * *(..))")
    public void methodAnnotated() {

    }

    @Before("methodAnnotated()")
    public void checkLogin(JoinPoint joinPoint) {
        // Only Activity, Fragment and View targets yield a Context; static methods and other
        // classes give null, and then no check is made.
        Context context = resolveContext(joinPoint.getThis());
        if (context == null) {
            return;
        }
        String token = (String) SPUtils.getPreference(context, "SP_SESSION_KEY", "");
        if (token == null || token.equalsIgnoreCase("")) {
            SessionLoginUtilKt.checkSession();
        } else {
            JYHttpDS1 httpDS = new JYHttpDS1();
            httpDS.checkSession(token, new JYHttpDS1.LorvirexCallBack<BaseResult<CheckSessionBean>>() {
                @Override
                public void Success(BaseResult<CheckSessionBean> result) {
                    if (result == null) {
                        return;
                    }
                    if (result.getCode() == 0) {
                        CheckSessionBean session = result.getData();
                        // Re-login starts only when the server answers with code 0 and data that
                        // marks the session as not effective; other codes, a null result and
                        // failures leave the session as it is.
                        if (session != null && !session.getEffective()) {
                            SessionLoginUtilKt.checkSession();
                        }
                    }
                }

                @Override
                public void failed(String massege) {

                }
            });
        }
    }

    private Context resolveContext(Object target) {

        if (target instanceof Activity) {
            return (Activity) target;
        } else if (target instanceof Fragment) {
            // A fragment not attached to an activity gives null here.
            return ((Fragment) target).getActivity();
        } else if (target instanceof View) {
            return ((View) target).getContext();
        }
        return null;
    }
}
