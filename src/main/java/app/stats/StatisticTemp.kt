/*
 * Defines the Room entity for rows of the statistic_temp_data table, with one column per
 * constructor field plus rowId.
 */
package app.stats

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "statistic_temp_data")
class StatisticTemp(
    val kind: Int,
    val name: String?,
    val value: String?,
    val count: Int,
    val category: String?,
    val label: String?,
    val source: String?,
    val eventKey: String?,
    val extra: String?,
    val status: String?,
    val flag: Boolean
) {
    /**
     * Left at 0 so that Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0
}
