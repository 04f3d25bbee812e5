package com.yahoo.mobile.client.share.ecyql;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class handles loading the connection config file and parsing it, following the
 * structure below:
 * <?xml version="1.0" encoding="utf-8"?>
 * <Settings>
 * <Setting dimensions="master">
 * <yqls>
 * <yql name="stream" uriname="/SystemConfig">SELECT * from ...</yql>
 * </yqls>
 * <uris>
 * <uri name="svc01" querytype="write">...</uri>
 * </uris>
 * </Setting>
 * </Settings>
 */

@SuppressWarnings({"Closeables", "Convert2Diamond"})
public class YQLConfig {

    /**
     * Inner class representation of env config
     */
    public static class EnvConfig {
        /**
         * Keyed by the uri element's name attribute; null when the setting had no uris element or
         * it held no children.
         */
        private HashMap<String, YqlUri> uris;
        /**
         * Keyed by the yql element's name attribute; null under the same conditions as uris.
         */
        private HashMap<String, YqlStatement> yqls;

        /**
         * Throws NullPointerException when this setting and master both lack a uris element, since
         * uris then stays null.
         */
        public Set<String> getAllUriKeySet() {
            return uris.keySet();
        }

        public HashMap<String, YqlStatement> getYqls() {
            return yqls;
        }

        public void setYqls(HashMap<String, YqlStatement> yqls) {
            this.yqls = yqls;
        }

        /**
         * Built only by parseSetting, and mergeMasterConfig later replaces both maps for
         * non-master dimensions.
         */
        private EnvConfig(final HashMap<String, YqlUri> uris, final HashMap<String, YqlStatement> yqls) {
            this.uris = uris;
            this.yqls = yqls;
        }
    }

    public static class YqlStatement {
        private String uriname = null;
        private String statement = null;

        public String getStatement() {
            return statement;
        }

        public String getUriname() {
            return uriname;
        }

        public void setStatement(String statement) {
            this.statement = statement;
        }

        public void setUriname(String uriname) {
            this.uriname = uriname;
        }

        private YqlStatement(final String _uriname, final String _statement) {
            uriname = _uriname;
            statement = _statement;
        }
    }


    public static class YqlUri {
        private String querytype;
        private String uri;

        public YqlUri(final String _querytype, final String _uri) {
            uri = _uri;
            querytype = _querytype;
        }

        public String getQuerytype() {
            return querytype;
        }

        public String getUri() {
            return uri;
        }

        public void setQuerytype(String querytype) {
            this.querytype = querytype;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    // Passed to require so the namespace is not checked; namespace processing is also switched off
    // in parse.
    private static final String namespace = null;

    /**
     * The singleton object that holds different environments' config.
     */
    private static YQLConfig instance = null;
    // Stays "master" until setup or setCurrentEnv changes it, so lookups go to master by default.
    private String currentEnv = "master";

    // Null until parse succeeds; every getter below dereferences it, so they throw if called
    // before a successful setup.
    private HashMap<String, EnvConfig> allEnvConfig = null;

    private YQLConfig() {
    }

    /**
     * Pull out the {@code <uris/>} and {@code <yqls/>} in the master setting and use those in the
     * all of the other dimensions, if they are defined.
     *
     * @param master    The master config
     * @param valueMap  All of the config values
     * @return All of the config values, with master config elements added to each dimension that doesn't
     * define values for that element
     */
    private HashMap<String, EnvConfig> mergeMasterConfig(final EnvConfig master,
                                                         final HashMap<String, EnvConfig> valueMap) {
        // The maps are rebuilt in place, so the master entry and the dimension maps in valueMap
        // are modified, not copied.
        Set<String> keyset = valueMap.keySet();
        for (String key : keyset) {
            // Master's map is copied first and the dimension's own entries are laid over it, so a
            // dimension name overrides a master name of the same key. For example, master {a, b}
            // with a dimension {b'} gives {a, b'}.
            if (!key.equals("master") && master != null && master.uris != null) {
                HashMap<String, YqlUri> val = valueMap.get(key).uris;
                // A fresh copy keeps master.uris from being changed by putAll on this dimension.
                valueMap.get(key).uris = new HashMap <String, YqlUri>(master.uris);
                if (val != null) {
                    valueMap.get(key).uris.putAll(val);
                }
            }
            // Same overlay as for uris; the two maps merge independently, so a dimension may
            // override yqls but inherit all uris.
            if (!key.equals("master") && master != null && master.yqls != null) {
                HashMap<String, YqlStatement> val = valueMap.get(key).yqls;
                valueMap.get(key).yqls = new HashMap <String, YqlStatement>(master.yqls);
                if (val != null) {
                    valueMap.get(key).yqls.putAll(val);
                }
            }
        }
        return valueMap;
    }

    /**
     * Top-level {@code <Settings>} parser
     * Parses and group all child {@code <Setting>} elements
     *
     * @param  parser The pull parser being used, positioned at the {@code <Settings/>}
     * @return    The group all {@code <Setting/>} elements
     * @throws XmlPullParserException
     * @throws IOException
     */
    private HashMap<String, EnvConfig> parseSettings(final XmlPullParser parser) throws XmlPullParserException, IOException {
        HashMap<String, EnvConfig> results = new HashMap <String, EnvConfig>();
        // Only a Setting whose dimensions value is exactly "master" becomes the merge base; if
        // none exists, no merging happens.
        EnvConfig master = null;
        parser.require(XmlPullParser.START_TAG, namespace, "Settings");
        // Ends at the closing Settings tag, since each child is consumed through its own end tag
        // by parseSetting or skipElement.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("Setting")) {
                // A missing dimensions attribute gives a null key, and key.equals below then
                // throws NullPointerException.
                String key = parser.getAttributeValue(null, "dimensions");

                EnvConfig value = parseSetting(parser);

                // A repeated dimensions value replaces the earlier Setting; if master repeats, the
                // last one becomes the merge base.
                results.put(key, value);
                if (key.equals("master")) {
                    master = value;
                }
            } else {
                skipElement(parser);
            }
        }
        return mergeMasterConfig(master,results);
    }

    /**
     * Parses a single {@code <Setting>}
     *
     * @param  parser The pull parser being used, positioned at the {@code <Setting/>}
     * @return        The config values in the {@code <Setting/>}
     * @throws XmlPullParserException
     * @throws IOException
     */
    private EnvConfig parseSetting(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stay null when the element is absent, which tells mergeMasterConfig to inherit master's
        // map whole.
        HashMap<String, YqlUri> uris = null;
        HashMap<String, YqlStatement> yqls = null;

        parser.require(XmlPullParser.START_TAG, namespace, "Setting");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Local final constants are needed here because switch case labels must be
            // compile-time constants.
            final String uriString = "uris";
            final String yqlString = "yqls";
            // Starts by looking for the entry tag
            switch(name) {
                case uriString:
                    // A second uris element in the same Setting replaces the first instead of
                    // adding to it.
                    uris = parseUris(parser);
                     break;
                case yqlString:
                    yqls = parseYqls(parser);
                    break;
                default:
                    skipElement(parser);
            }
        }
        return new EnvConfig(uris,yqls);
    }

    // Reads the element's text and leaves the parser on its end tag. An empty element gives ""
    // with the parser already on that end tag; a child element instead of text makes nextTag fail,
    // or leaves the parser inside the child.
    private String parseText(final XmlPullParser parser) throws IOException,XmlPullParserException{
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

    private HashMap<String, YqlUri> parseUris(final XmlPullParser parser) throws IOException,XmlPullParserException {
        HashMap<String, YqlUri> result = null;
        parser.require(XmlPullParser.START_TAG, namespace, "uris");
        // Each child, whatever its tag name, becomes an entry; a repeated name keeps the last one
        // and a missing name gives a null key.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (result == null) {
                    result = new HashMap<String, YqlUri>();
                }
                // The attributes are read before parseText moves the parser off the start tag,
                // which would make them unreadable.
                result.put(parser.getAttributeValue(null, "name")
                        , new YqlUri(parser.getAttributeValue(null, "querytype")
                        , parseText(parser)));
            }

        }
        // Confirms the loop stopped on the matching end tag rather than a child's.
        parser.require(XmlPullParser.END_TAG, namespace, "uris");
        return result;
    }

    // Mirrors parseUris: null for an empty yqls element, last duplicate name wins.
    private HashMap<String, YqlStatement> parseYqls(final XmlPullParser parser) throws IOException,XmlPullParserException {
        HashMap<String, YqlStatement> result = null;
        parser.require(XmlPullParser.START_TAG, namespace, "yqls");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (result == null) {
                    result = new HashMap<String, YqlStatement>();
                }
                // The uriname attribute must be read before parseText advances past the start tag.
                result.put(parser.getAttributeValue(null, "name")
                        , new YqlStatement(parser.getAttributeValue(null, "uriname")
                        , parseText(parser)));
            }
        }
        parser.require(XmlPullParser.END_TAG, namespace, "yqls");
        return result;
    }

    // Must be called on a START_TAG; it consumes through the matching END_TAG by counting depth,
    // so nested children are skipped whole.
    private void skipElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            // At end of document next() returns END_DOCUMENT forever, so a truncated file loops
            // here without ending.
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    // Lazy creation without synchronization; two threads calling it at the same time may each
    // build an instance.
    public static YQLConfig getInstance() {
        if (instance == null) {
            instance = new YQLConfig();
        }
        return instance;
    }

    /**
     * Get All Environment's Config
     *
     * @return
     */
    public HashMap<String, EnvConfig> getAllEnvConfig() {
        return allEnvConfig;
    }

    public String getCurrentEnv() {
            return currentEnv;
    }

    public EnvConfig getCurrentEnvConfig() {
        if (allEnvConfig.containsKey(currentEnv)) {
            return allEnvConfig.get(currentEnv);
        }
        // Falls back to master when the current dimension is not defined; this returns null if
        // master is also absent.
        return allEnvConfig.get("master");
    }

    public YqlUri getCurrentEnvUriConfig(final String alias) {
        // Like getCurrentEnvConfig, an unknown currentEnv falls back to master.
        final EnvConfig config = getCurrentEnvConfig();
        if (config.uris != null && config.uris.containsKey(alias)) {
            return config.uris.get(alias);
        }
        return null;
    }

    public YqlStatement getCurrentEnvYqlStatements(final String alias) {
        final EnvConfig config = getCurrentEnvConfig();
        if (config.yqls != null && config.yqls.containsKey(alias)) {
            return config.yqls.get(alias);
        }
        return null;
    }

    /**
     * Get the given environment's Config, or the master config if it is not defined
     *
     * @return
     */
    public EnvConfig getEnvConfig(final String env) {
        if (allEnvConfig.containsKey(env)) {
            return allEnvConfig.get(env);
        }
        return allEnvConfig.get("master");
    }

    /**
     * Get Uri for a specific environment by its alias
     * if it does not exist, then return null
     *
     * @param env
     * @param alias
     * @return YqlUri
     */
    public YqlUri getEnvUriConfig(final String env, final String alias) {
        // No fallback either; an unknown env throws NullPointerException instead of returning
        // null.
        if (allEnvConfig.get(env).uris != null && allEnvConfig.get(env).uris
                .containsKey(alias)) {
            return allEnvConfig.get(env).uris.get(alias);
        }
        return null;
    }

    public void parse(final InputStream in) throws XmlPullParserException, IOException {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            // Tags are matched by plain name, so prefixed names would not equal "Settings" or
            // "Setting".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root start tag; parseSettings requires it to be Settings or throws.
            parser.nextTag();
            // Set only after the whole document parses, so a failure keeps the previous config.
            allEnvConfig = parseSettings(parser);
        } finally {
            // Closes the stream on every path; setup closes it again afterwards.
            in.close();
        }
    }

    public void setCurrentEnv(String newEnv) {
        currentEnv = newEnv;
    }

    /**
     * Set up config with input file and currentEnv
     * If config is already initialized, overwrite it with new file
     */
    public void setup(final InputStream input, final String theCurrentEnv) {
        try {
            try {
                // Parse errors are only printed; the old config, or null on first use, stays in
                // place and the environment is still switched below.
                parse(input);
            } catch (XmlPullParserException reason) {
                reason.printStackTrace();
            } catch (IOException r2) {
                r2.printStackTrace();
            }
        } finally {
            try {
                input.close();
            } catch (IOException reason) {
                reason.printStackTrace();
            }
        }

        // Runs even when parsing failed.
        setCurrentEnv(theCurrentEnv);
    }


}
