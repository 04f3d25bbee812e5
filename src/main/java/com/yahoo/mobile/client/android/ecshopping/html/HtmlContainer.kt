/*
 * Models an HTML element that holds child elements, added through the accept overloads and written
 * out in the order they were added, between its own opening and closing tags.
 */
package com.yahoo.mobile.client.android.ecshopping.html

abstract class HtmlContainer : HtmlElement() {
    private val contents = ArrayList<HtmlElement>()

    fun accept(element: HtmlElement): HtmlElement {
        contents.add(element)
        return this
    }

    fun accept(elements: Collection<HtmlElement>): HtmlElement {
        contents.addAll(elements)
        return this
    }

    fun accept(vararg elements: HtmlElement): HtmlElement {
        contents.addAll(elements)
        return this
    }

    fun isEmpty(): Boolean {
        return contents.isEmpty()
    }

    override fun toString(): String {
        // A space goes between tag and attributes only when there are attributes, so tag "div"
        // with an empty attr renders "<div>", not "<div >".
        val attribute = if (attr.length == 0) "" else " $attr"
        val builder = StringBuilder("<$tag$attribute>")
        for (element in contents) {
            builder.append(element.toString())
        }
        builder.append("</$tag>")
        return builder.toString()
    }
}
