/*
 * Converts task-manager request and result objects to and from XML text using the JavaBeans
 * XMLEncoder and XMLDecoder. Writing goes through serializeTo, and reading goes through the
 * InputStream overload of deserialize. The String entry points wrap these two with UTF-8 byte
 * conversion. When the runtime reports isolated class loaders, both directions set the thread's
 * context class loader to this class's loader for the call and put the saved loader back
 * afterwards.
 */
package com.vp.task.model;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import core.diagnostics.ErrorReporter;
import internal.runtime.RuntimeEnvironment;

public class TWKTaskManagerSerializer {

    public static void serializeTo(Object xmlObject, OutputStream out) {
        ClassLoader ctxloader = null;
        try {
            // The previous loader is saved only in this branch, and the outer finally puts it back
            // even if encoding throws.
            if (RuntimeEnvironment.getInstance().usesIsolatedClassLoaders()) {
                ctxloader = Thread.currentThread().getContextClassLoader();
                Thread.currentThread().setContextClassLoader(TWKTaskManagerSerializer.class.getClassLoader());
            }
            XMLEncoder enc = new XMLEncoder(out);
            try {
                enc.writeObject(xmlObject);
            } finally {
                // Closing the encoder flushes the written XML to out, and it runs even when
                // writeObject throws.
                enc.close();
            }
        } finally {
            if (ctxloader != null) {
                Thread.currentThread().setContextClassLoader(ctxloader);
            }
        }
    }

    public static String serialize(Object xmlObject) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializeTo(xmlObject, out);
        try {
            // XMLEncoder writes UTF-8 by default, so decoding as UTF-8 returns the text; the
            // default-charset fallback below is reached only if the UTF-8 lookup throws.
            return new String(out.toByteArray(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.log(e);
        }
        return new String(out.toByteArray());
    }

    /**
     * The cast happens here, so XML whose top-level object is another type fails with
     * ClassCastException.
     */
    public static TWKTaskManagerRequest deserializeRequest(String seralized) {
        return (TWKTaskManagerRequest) deserialize(seralized);
    }

    public static TWKTaskManagerResult deserializeResult(String seralized) {
        return (TWKTaskManagerResult) deserialize(seralized);
    }

    public static TWKTaskManagerResult deserializeResult(InputStream seralized) {
        return (TWKTaskManagerResult) deserialize(seralized);
    }

    private static Object deserialize(InputStream in1) {
        ClassLoader ctxloader = null;
        try {
            if (RuntimeEnvironment.getInstance().usesIsolatedClassLoaders()) {
                ctxloader = Thread.currentThread().getContextClassLoader();
                Thread.currentThread().setContextClassLoader(TWKTaskManagerSerializer.class.getClassLoader());
            }
            XMLDecoder dec = new XMLDecoder(in1);
            try {
                // Only the first top-level object in the stream is read and returned.
                return dec.readObject();
            } finally {
                dec.close();
            }
        } finally {
            if (ctxloader != null) {
                Thread.currentThread().setContextClassLoader(ctxloader);
            }
        }
    }

    private static Object deserialize(String seralized) {
        byte[] bytes;
        try {
            // Encoding as UTF-8 mirrors the UTF-8 decoding in serialize, so the bytes handed to
            // XMLDecoder match what the encoder wrote.
            bytes = seralized.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.log(e);
            bytes = seralized.getBytes();
        }
        return deserialize(new ByteArrayInputStream(bytes));
    }

}
