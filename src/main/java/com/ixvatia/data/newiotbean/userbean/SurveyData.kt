/*
 * Plain holder for a survey's id, position id, URL and title.
 */
package com.ixvatia.data.newiotbean.userbean

data class SurveyData (val id : String ,

                    val position_id : String ,

                    val survey_url  : String,

                    val title : String )
