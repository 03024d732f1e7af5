/*
 * Invokes methods by name through Java reflection. MethodBuilder collects the target, the method
 * name and the matching parameter types and values. execute resolves the method with
 * getDeclaredMethodWithTraversal, which climbs the superclass chain, and then invokes it; lookup
 * and invocation failures come out of execute as exceptions.
 */
package com.lansania.common.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Reflection {

    /**
     * Calls a method by its name: on the instance, or a static one of the class given to setStatic.
     */
    public static class MethodBuilder {

        private final Object instance;
        private final String methodName;
        private Class<?> clazz;
        private boolean accessible = false;
        private final List<Class<?>> parameterClasses = new ArrayList<>();
        private final List<Object> parameters = new ArrayList<>();

        public MethodBuilder(Object instance, String methodName) {
            this.instance = instance;
            this.methodName = methodName;
            // Without an instance the class is null, so setStatic must be called before execute;
            // otherwise the lookup searches nothing and throws NoSuchMethodException.
            this.clazz = instance == null ? null : instance.getClass();
        }

        public MethodBuilder setStatic(Class<?> clazz) {
            this.clazz = clazz;
            return this;
        }

        public MethodBuilder setAccessible() {
            accessible = true;
            return this;
        }

        /**
         * Types must equal the declared parameter types exactly and come in call order;
         * Integer.class does not match a declared int, and a subclass does not match a declared
         * supertype.
         */
        public MethodBuilder addParam(Class<?> parameterClass, Object parameter) {
            parameterClasses.add(parameterClass);
            parameters.add(parameter);
            return this;
        }

        public Object execute() throws Exception {
            Method method = getDeclaredMethodWithTraversal(clazz, methodName, parameterClasses.toArray(new Class<?>[0]));
            if (accessible) {
                // Needed to call private or otherwise inaccessible methods; without it, invoke
                // throws IllegalAccessException for them.
                method.setAccessible(true);
            }
            return method.invoke(instance, parameters.toArray());
        }
    }

    /**
     * Finds the declared method in the class or the nearest of its superclasses.
     */
    public static Method getDeclaredMethodWithTraversal(Class<?> clazz, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            try {
                // Only superclasses are searched, not interfaces; the first class declaring a
                // matching signature wins, so an override is found before the method it overrides.
                return current.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
