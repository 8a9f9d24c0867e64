/*
 * Declares the Room DAO for statistic_temp_data, which reads every row, deletes one row, or
 * inserts a row.
 */
package app.stats

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface StatisticTempDao {
    @Query("select * from statistic_temp_data")
    fun getAll(): List<StatisticTemp>?

    @Delete
    fun delete(statisticTemp: StatisticTemp)

    /**
     * A row whose rowId already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(statisticTemp: StatisticTemp)
}
