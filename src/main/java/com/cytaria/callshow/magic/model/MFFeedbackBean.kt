/*
 * Feedback sent by FeedbackActivityMF; content is non-empty there, contact may be empty.
 */
package com.cytaria.callshow.magic.model

class MFFeedbackBean(var content: String? = null, var contact: String? = null)
