// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): the 1.x callback. The
// reply is handed over as a String when T is String (or not given), else parsed from JSON into T
// with fastjson. All methods run on the main thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public abstract class ResultCallback<T> {

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    /** Share of the request body sent so far, 0..1. */
    public void inProgress(float progress) {
    }

    /** The type argument given for T by the concrete callback class, or String if none. */
    public Type getResultType() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> cls = getClass();
        while (cls != null && cls != ResultCallback.class) {
            Type sup = cls.getGenericSuperclass();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            if (sup instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) sup;
                Class<?> raw = (Class<?>) p.getRawType();
                Type[] args = p.getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    if (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    next.put(vars[i], arg);
                }
                cls = raw;
            } else {
                cls = (Class<?>) sup;
            }
            bindings = next;
        }
        Type t = bindings.get(ResultCallback.class.getTypeParameters()[0]);
        if (t == null || t instanceof TypeVariable || t == Object.class) {
            return String.class;
        }
        return t;
    }
}
