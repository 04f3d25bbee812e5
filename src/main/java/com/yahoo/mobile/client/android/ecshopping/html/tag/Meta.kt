package com.yahoo.mobile.client.android.ecshopping.html.tag

import com.yahoo.mobile.client.android.ecshopping.html.HtmlElement

/**
 * Void element: renders only an opening tag, with attributes in map insertion order.
 */
class Meta: HtmlElement {

    private var attributes: LinkedHashMap<String,String>

    /**
     * Constructor to set name and content of meta tag
     *
     * @param[name] - A name to be set
     * @param[content] - A content to be set
     */
    constructor(name: String, content: String) {
        tag = "meta"
        attributes = linkedMapOf()
        // LinkedHashMap keeps insertion order, so name always renders before content.
        attributes["name"] = name
        attributes["content"] = content
    }

    /**
     * Constructor to set one or more metadata of meta tag
     *
     * @param[attributes] - A map of metadata to be set
     */
    constructor(attributes: LinkedHashMap<String,String>) {
        tag = "meta"
        // Keeps the caller's map rather than a copy, so later changes to it appear in output.
        this.attributes = attributes
    }

    override fun toString(): String {
        return buildString {
            append("<$tag")
            attributes.entries.forEach {
                // Meta("a", "b") renders ` name="a" content="b"`, giving `<meta name="a"
                // content="b">`.
                append(String.format(" %s=\"%s\"", it.key, it.value))
            }
            append(">")
        }
    }
}
