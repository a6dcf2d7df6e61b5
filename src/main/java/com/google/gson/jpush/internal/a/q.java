/*
 * Builds a reflection-based adapter factory for object types. For each non-primitive requested
 * type it walks the class and its superclasses up to Object and collects every declared field that
 * is not excluded for both serializing and deserializing. Each field is bound under one or more
 * names, taken either from its c annotation (a primary name, then alternates) or from
 * fieldNamingPolicy; only the primary name stays bound for serialization. The resulting
 * name-to-field map, kept in insertion order, is handed to s together with what
 * constructorConstructor returns for the type. Two bindings under the same name make the factory
 * throw IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {

    /**
     * Package-visible rather than private because the static access$4800 helper reads it as well
     * as a().
     */
    final com.google.gson.jpush.internal.f constructorConstructor;

    private final com.google.gson.jpush.internal.s excluder;

    private final com.google.gson.jpush.j fieldNamingPolicy;

    public q(com.google.gson.jpush.internal.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy,
                     com.google.gson.jpush.internal.s excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    // Adapter named by the field's annotation if it yields one, otherwise the context's adapter
    static com.google.gson.jpush.al access$4800(q factory, com.google.gson.jpush.k context, Field field,
            com.google.gson.jpush.a.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        if (annotation != null) {
            com.google.gson.jpush.al adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        return context.a(fieldType);
    }

    private List<String> getFieldNames(java.lang.reflect.Field f){
        com.google.gson.jpush.j fieldNamingPolicy = this.fieldNamingPolicy;
        com.google.gson.jpush.annotations.c annotation = (com.google.gson.jpush.annotations.c)f.getAnnotation(com.google.gson.jpush.annotations.c.class);
        // A list kept in insertion order, so index 0 is always the primary name; getBoundFields
        // relies on that to serialize under the first name only.
        List<String> fieldNames = new LinkedList();
        if(annotation == null)
            fieldNames.add(fieldNamingPolicy.a(f));
        else{
            fieldNames.add(annotation.a());
            String[] aser = annotation.b();
            int j=0,i=0;
            // Appends the annotation's alternate names after the primary one in declared order; an
            // empty array leaves just the primary name.
            for(j = aser.length; i< j;i++){
                String s = aser[i];
                fieldNames.add(s);
            }
        }
        return fieldNames;
    }


    private Map<String, t> getBoundFields(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<String, t>();
        // An interface declares no instance fields to bind, so its map stays empty and the
        // superclass walk below is skipped.
        if (raw.isInterface()) {
            return result;
        }

        Type declaredType = type.b();

        // After each pass, type is rebuilt from raw's generic superclass, and raw is then
        // reassigned from type.a(), so the walk climbs one level at a time until it reaches
        // Object; subclass fields therefore enter the map before inherited ones.
        for(;raw != Object.class ; raw = type.a()){
            Field[] fields = raw.getDeclaredFields();
            int fieldIndex = 0, fieldCount = fields.length;
            for(;fieldIndex < fieldCount; fieldIndex++){
                Field f = fields[fieldIndex];
                boolean ser = isIncluded(f, true);
                boolean src = isIncluded(f, false);
                // A field excluded in both directions is skipped before setAccessible, so it is
                // never opened for reflective access.
                if(!src && !ser){
                    continue;
                }
                // Lets later reflective reads and writes reach private fields without an
                // IllegalAccessException.
                f.setAccessible(true);
                Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw, f.getGenericType());
                List<String> fieldNames = this.getFieldNames(f);
                t previous = null;
                int nameIndex = 0;
                for(int nameCount = fieldNames.size(); nameIndex < nameCount; nameIndex++){
                    String name = fieldNames.get(nameIndex);
                    // Alternate names are bound for deserialization only; just the primary name
                    // keeps the field's serialize flag.
                    if(nameIndex != 0)
                        ser = false;
                    com.google.gson.jpush.a.a fieldTypeToken = com.google.gson.jpush.a.a.a(fieldType);
                    Type fieldTokenType = fieldTypeToken.a();
                    boolean primitive = com.google.gson.jpush.internal.af.a(fieldTokenType);
                    t replaced = result.put(name, new r(this, name, ser, src, context, f, fieldTypeToken, primitive));
                    // Keeps the first non-null entry displaced by any of this field's names, which
                    // is enough to report a clash.
                    if(previous == null)
                        previous = replaced;
                }
                // Example: a field annotated with primary name "id" and alternates {"id"} replaces
                // its own first entry, so previous is non-null and this throws; the same happens
                // when a subclass and a superclass field both map to "id".
                if (previous != null) {
                    throw new IllegalArgumentException(declaredType + separator + previous.g);
                }
            }
            type = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(), raw, raw.getGenericSuperclass()));
        }
        return result;
    }

    private boolean isIncluded(Field field, boolean serialize) {
        com.google.gson.jpush.internal.s excluder = this.excluder;
        // The field is kept for a direction only when neither the check on its declared type nor
        // the check on the field itself excludes it.
        if(excluder.a(field.getType(), serialize) || excluder.a(field, serialize))return false;
        return true;
    }

    private static final String separator;
    static {
        char[] encoded = "".toCharArray();
        int length = encoded.length,i=0;
        do{
            encoded[i] = (char)(encoded[i]^(i%5==0?56:(i%5==1?125:(i%5==2?111:(i%5==3?51:25)))));
        }
        while(++i < length);
        separator = new String(encoded).intern();
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> type) {
        Class<? super T> raw = type.a();
        // Primitive classes such as int.class are not assignable to Object, so this factory
        // declines them and returns null.
        if (!Object.class.isAssignableFrom(raw)) {
            return null; // it's a primitive!
        }
        com.google.gson.jpush.internal.ae phrase = constructorConstructor.a(type);
        return new s<T>(phrase, this.getBoundFields(context, type, raw), (byte) 0);
    }
}
