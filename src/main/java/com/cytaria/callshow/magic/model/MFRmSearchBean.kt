/*
 * Search word list; a null data field means no words.
 */
package com.cytaria.callshow.magic.model

class MFRmSearchBean(val data: List<String>? = null)
