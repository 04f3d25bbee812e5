package com.yahoo.mobile.client.android.libs.feedback.data

import android.graphics.Bitmap

/** Service Layer object for Feedback data  */
class Feedback(
    /** Users email id  */
    var emailId: String? = null,

    /** Corporate Id of the user  */
    var corporateId: String? = null,

    /** User Feedback  */
    var feedback: String,

    /** Screenshots corresponding to the feedback  */
    var screenshots: List<Bitmap>? = null,

    /** Whether to include screenshots or not  */
    var isIncludeScreenshots: Boolean = false,

    /** Set of custom fields as Key-Value pair.  */
    var customFields: MutableMap<String, Any>? = null,

    /** Flurry Key of the app that feedback is triggered from  */
    val flurryKey: String,

    /** Tags associated with the feedback. Optional field.  */
    var tags: String? = null,

    var appCustomInfo: String? = null
) {

    /** Method to append custom fields to the existing feedback */
    fun appendCustomFields(customFields: Map<String, Any>) {
        if (this.customFields == null) {
            this.customFields = HashMap()
        }
        // Keys already present are overwritten. A map passed to setCustomFields is stored as is,
        // so that same map also receives these entries.
        this.customFields!!.putAll(customFields)
    }

    /**
     * The screenshot line shows only whether the list is non-null, not isIncludeScreenshots. The
     * logs line always prints true.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("\n")
            .append("From").append(" : ").append(emailId).append("\n")
            .append("Comments").append(" : ").append(feedback).append("\n")
            .append("Include Logs").append(" : ").append(true).append("\n")
            .append("Include Screenshot").append(" : ").append(screenshots != null)
            .append("\n")
            .append("Custom Fields").append(" : ").append(if (customFields != null) customFields.toString() else "").append("\n")
            .append("Tags").append(" : ").append(tags)
            .toString()
    }

    /**
     * Builder class for [Feedback] object.
     */
    class FeedbackBuilder(flurryKey: String?) {
        private val feedback: Feedback

        init {
            // An empty key is rejected the same way as null.
            if (flurryKey == null || flurryKey.isEmpty()) {
                throw IllegalStateException(
                    "Cannot create Feedback object. Flurry key cannot be null."
                )
            }
            // The feedback text starts empty until setDescription is called.
            feedback = Feedback(
                feedback = "",
                flurryKey = flurryKey
            )
        }

        /**
         * User's corporate ID
         */
        fun setCorporateId(corporateId: String?): FeedbackBuilder {
            feedback.corporateId = corporateId
            return this
        }

        /**
         * User's custom fields as Key-Value pair.
         */
        fun setCustomFields(customFields: MutableMap<String, Any>?): FeedbackBuilder {
            // A null argument keeps the current map rather than clearing it. setEmail and setTags
            // store null as given.
            if (customFields != null) {
                feedback.customFields = customFields
            }
            return this
        }

        /**
         * Message that the user wants to send
         */
        fun setDescription(description: String): FeedbackBuilder {
            feedback.feedback = description
            return this
        }

        /**
         * User's email
         */
        fun setEmail(email: String?): FeedbackBuilder {
            feedback.emailId = email
            return this
        }

        /**
         * Whether to include screenshots or not
         */
        fun setIncludeScreenshots(includeScreenshots: Boolean): FeedbackBuilder {
            feedback.isIncludeScreenshots = includeScreenshots
            return this
        }

        /**
         * List of screenshots associated with the feedback.
         */
        fun setScreenshots(screenshots: List<Bitmap>?): FeedbackBuilder {
            // As with custom fields, null leaves any earlier list in place.
            if (screenshots != null) {
                feedback.screenshots = screenshots
            }
            return this
        }

        /**
         * Tags relevant to the feedback.
         */
        fun setTags(tags: String?): FeedbackBuilder {
            feedback.tags = tags
            return this
        }

        /**
         * Creates a [Feedback] object
         */
        fun build(): Feedback {
            // Every call returns the same instance, so setter calls made after build still change
            // a Feedback already handed out.
            return feedback
        }
    }
}
