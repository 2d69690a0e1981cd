package com.quaneria.companyuser.event

import com.google.gson.JsonObject

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The app server's REST calls (Retrofit), relative to AppManager's base URL. */
interface IWebEvent {
	@GET
	suspend fun getOrderRunningReport(
		@Url page: String,
		@Query("api_key") apiKey: String,
		@Query("login_key") loginKey: String,
		@QueryMap params: Map<String, String>?
	): Response<ResponseBody>

	@FormUrlEncoded
	@POST("getList.aspx")
	suspend fun getList(
		@Field("api_key") apiKey: String,
		@Field("action") action: String,
		@Field("login_key") loginKey: String,
		@FieldMap params: Map<String, String>?
	): Response<JsonObject>

	@FormUrlEncoded
	@POST("getObject.aspx")
	suspend fun getObject(
		@Field("api_key") apiKey: String,
		@Field("action") action: String,
		@Field("login_key") loginKey: String,
		@FieldMap params: Map<String, String>?
	): Response<JsonObject>

	@POST("order_running_report_set.aspx")
	suspend fun setOrderRunningReport(
		@Query("api_key") apiKey: String,
		@Query("login_key") loginKey: String,
		@Body body: RequestBody
	): Response<JsonObject>
}
