/*
 * Handler that turns a JSON string carried in a message's obj into a list of entities, then hands
 * the list to the listener. Each entity is a template copy whose public fields are set where a
 * field name matches a JSON key case-insensitively. Nested objects and arrays are walked
 * recursively. The first key assigned marks a record boundary: when it appears again outside array
 * mode, the filled entity is stored and filling moves to a fresh copy. snapshot always stays an
 * unfilled template copy, while current is the entity being filled.
 */
package com.quaneria.companyuser.skp;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityParserHandler extends Handler {
    private String keyField = null;
    private Object keyValue = null;

    private String firstKey = null;
    private String lastKey = null;
    private String prevKey = null;

    private OnEntityParseComplete listener = null;

    private ArrayList<EntityAbstract> results = null;

    private EntityAbstract current = null;
    private EntityAbstract snapshot = null;

    private Field[] fields = null;

    private boolean inArray = false;
    private String stopKey = null;

    /** Entities are copies of template, filled through its public fields. */
    public EntityParserHandler(EntityAbstract template, OnEntityParseComplete listener) throws CloneNotSupportedException {
        this.listener = listener;
        this.fields = template.getClass().getFields();
        this.snapshot = (EntityAbstract) template.clone();
    }

    /**
     * current joins the results and the untouched snapshot becomes the new current. A new clone
     * then replaces snapshot, so no two entities share one object.
     */
    private void pushEntity() throws Exception {
        results.add(current);

        current = snapshot;
        snapshot = (EntityAbstract) current.clone();
    }

    private void parseObject(JSONObject object) throws Exception {
        if (object == null) return;
        // Record splitting depends on the order in which keys() returns the keys.
        Iterator iterator = object.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = object.get(key);
            if (keyField != null && keyField.equalsIgnoreCase(key)) {
                keyValue = value;
                continue;
            } else if ( stopKey != null && key.equalsIgnoreCase(stopKey)) {
                break;
            }
            if (value instanceof JSONObject) {
                parseObject((JSONObject) value);
                continue;
            } else if (value instanceof JSONArray) {
                parseArray((JSONArray) value);
                continue;
            }
            for (int i = 0, j = fields.length; i < j; i++) {
                if (fields[i].getName().equalsIgnoreCase(key)) {
                    // With at least four fields, a key equal to either of the last two assigned
                    // keys is skipped. For keys a, b, a the third key is dropped, while a, b, c, a
                    // starts a new entity.
                    if (j >= 4 && (key.equalsIgnoreCase(lastKey) || key.equalsIgnoreCase(prevKey))) continue;
                    // The push comes before the assignment, so the repeated first key fills the
                    // new entity.
                    if (key.equalsIgnoreCase(firstKey) && !inArray) pushEntity();
                    prevKey = lastKey;
                    lastKey = key;
                    fields[i].set(current, value);
                    if (firstKey == null) firstKey = key;
                    break;
                } else if (fields[i].getName().equalsIgnoreCase(keyField)) {
                    if (keyValue != null) {
                        fields[i].set(current, keyValue);
                        continue;
                    }
                }
            }
        }
    }

    private void parseArray(JSONArray array) throws Exception {
        JSONObject object = null;
        for (int i = 0, j = array.length(); i < j; i++) {
            object = array.getJSONObject(i);
            parseObject(object);
            // In array mode each array element ends one entity.
            if (inArray) pushEntity();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || msg.obj == null) return;
        JSONObject json = null;

        try {
            // Each message starts a new list from a fresh copy of the template.
            results = new ArrayList<EntityAbstract>();
            // Key tracking is reset too, so keys from an earlier message cannot split this one.
            current = (EntityAbstract) snapshot.clone();
            firstKey = null;
            lastKey = null;
            prevKey = null;
            keyValue = null;
            json = new JSONObject( (String) msg.obj );
            parseObject(json);

            // The walk never pushes the last entity, so it is added here. If no key matched,
            // firstKey stays null and the list is empty.
            if (firstKey != null && !inArray) results.add(current);
            if (keyField != null && keyValue != null) {
                // falls back to the first field when no field matches keyField
                int index = 0, j = fields.length;
                for (int i = 0; i < j; i++) {
                    if (fields[i].getName().equalsIgnoreCase(keyField)) {
                        index = i;
                        break;
                    }
                }
                for (EntityAbstract abstractEntity : results) {
                    fields[index].set(abstractEntity, keyValue);
                }
            }

            listener.onEntitiesParsed(results);
        } catch (Exception e) {
            // Bad JSON, a non-String obj or a reflection failure is only printed, and the listener
            // is not called.
            e.printStackTrace();
        } finally {
            // This runs on success and failure alike, so the progress dialog closes either way.
            PopupDialogUtil.dismissProgress();
        }
    }
}
