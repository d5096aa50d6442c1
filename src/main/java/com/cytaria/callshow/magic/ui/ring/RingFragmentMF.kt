package com.cytaria.callshow.magic.ui.ring

import com.cytaria.callshow.magic.model.MFColumnSutBean
import com.cytaria.callshow.magic.net.MFCommonMFRetrofitClient
import com.cytaria.callshow.magic.util.MFLogUtils
import java.util.HashMap
import java.util.UUID

class RingDataList(private val owner: RingFragmentMF) {

    suspend fun getData() {
        try {
            val params = HashMap<String?,Any>()
            params["a"] = "YOUR_APP_KEY"
            params["id"] = "324821" //服务器上配置的栏目id
            params["px"] = 0
            params["ps"] = 20 //栏目里的内容的分页大小
            // A new 32-character hex token is made for each request.
            params["tc"] = UUID.randomUUID().toString().replace("-", "")
            val modelMF = MFCommonMFRetrofitClient(2).getService().getColumnSub(params)
            //这里去掉轮播图
            if (modelMF.data?.cols != null) {
                owner.cloumnSub = modelMF.data?.cols?.filter { //是为了去掉轮播图
                    it.name != "轮播图"
                }
                // If every column is filtered out, get(0) throws and the catch passes the error to
                // toException.
                owner.cloumnSub?.get(0)!!.selected = true //设置默认为选中状态
                owner.subId = owner.cloumnSub?.get(0)!!.id //默认为第一个
                MFLogUtils.d("subid " + owner.cloumnSub?.get(0)!!.id)
                owner.MFColumnSubAdapter?.setNewInstance(owner.cloumnSub as MutableList<MFColumnSutBean.Data.Col>?)
                // subId and the default selection are set before the list under the column is
                // loaded.
                owner.getDataList() //获取栏目下面的列表
                owner.MFColumnSubAdapter?.setOnItemClickListener(ColumnSubItemClickListener(this))
            }
        } catch (e: Exception) {
            owner.toException(e)
        }
    }
}
