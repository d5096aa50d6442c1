package com.cytaria.callshow.magic.model

//号码归属地
class MFPhoneAddressBean(val data: Any? = null)
