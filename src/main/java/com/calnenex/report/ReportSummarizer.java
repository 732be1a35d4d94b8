/*
 * Builds a TrendData from the record's files, which reads them in its constructor, then turns its
 * rates and beat categories into percentages and text fields on the record. The overall category
 * comes from the highest beat category seen or, when that is TYPE_ONE, from the share of irregular
 * beats.
 */
package com.calnenex.report;

import com.ecglib.med.error.MedFormatException;
import com.ecglib.med.error.MedReadException;
import com.calnenex.data.SessionRecord;
import com.calnenex.osdk.EcgUploader;
import com.calnenex.util.ParseUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Fills the record's rate and rhythm summaries and overall category from its recording files.
 * stage is set to 22 only after every step before it has completed.
 */
public final class ReportSummarizer {
	/**
	 * Every field of the record is written only after TrendData has been built, so an exception
	 * thrown while reading leaves the record untouched.
	 */
	public static void fillSummary(SessionRecord record, String basePath) throws MedFormatException, MedReadException, IOException {
		final TrendData trendData = new TrendData(record, basePath);
		final List heartRates = trendData.heartRates;
		int overallCategory = 1;
		float borderlineCount = 0.0F;
		float abnormalCount = 0.0F;
		
		for (int i = 0; i < heartRates.size(); i++) {
			int rate = (Integer) heartRates.get(i);
			
			// Count borderline rates (50-59 or 101-119)
			if (((rate >= 50) && (rate < 60)) || ((rate > 100) && (rate < 120))) {
				borderlineCount++;
				continue;
			}
			
			// Count abnormal rates (0-49 or 120 and above); negative rates are not counted
			if (((rate >= 0) && (rate < 50)) || (rate >= 120)) {
				abnormalCount++;
			}
		}
		
		final DecimalFormat percentFormat = new DecimalFormat("0");
		// DecimalFormat "0" rounds half-even and normal is the remainder: with 3 rates, 1
		// borderline and 1 abnormal, 33 and 33 leave normal at 34. No rates gives -1 for all
		// three.
		final int borderlinePercent = heartRates.size() == 0 ? -1 : ParseUtils.toInt(percentFormat.format(borderlineCount / heartRates.size() * 100.0F));
		final int abnormalPercent = heartRates.size() == 0 ? -1 : ParseUtils.toInt(percentFormat.format(abnormalCount / heartRates.size() * 100.0F));
		final int normalPercent = heartRates.size() == 0 ? -1 : 100 - borderlinePercent - abnormalPercent;
		final int[] heartRateResults = new int[]{normalPercent, borderlinePercent, abnormalPercent};
		final int[] methodResults = trendData.computeCategoryPercentages();
		if (trendData.getAverageHeartRate() < 10) {
			// Pads a one-digit average, so 7 becomes "07".
			record.averageRateText = "0" + trendData.getAverageHeartRate();
		} else {
			record.averageRateText = "" + trendData.getAverageHeartRate();
		}
		record.normalPercentText = "" + normalPercent;
		record.irregularPercentText = "" + (methodResults[1] + methodResults[2]);
		if (normalPercent < 0) {
			record.normalPercentText = "0";
		}
		// With no categories every entry is -1; the check shows "0" instead of the -2 sum.
		if (methodResults[0] < 0) {
			record.irregularPercentText = "0";
		}
		
		record.rateDistribution = heartRateResults;
		record.rhythmDistribution = methodResults;
		
		// 计算总体结论
		if (trendData.maxCategory == TrendData.TYPE_TWO) {
			overallCategory = TrendData.TYPE_TWO;
		} else if (trendData.maxCategory == TrendData.TYPE_THREE) {
			overallCategory = TrendData.TYPE_THREE;
		} else {
			// Irregular is the sum of the low and high shares: 15 gives TYPE_TWO, while an empty
			// result sums to -2 and gives TYPE_ONE.
			double irregularPercent = trendData.computeCategoryPercentages()[1] + trendData.computeCategoryPercentages()[2];
			if (irregularPercent <= 10.0D) {
				overallCategory = TrendData.TYPE_ONE;
			} else if (irregularPercent > 20.0D) {
				overallCategory = TrendData.TYPE_THREE;
			} else {
				overallCategory = TrendData.TYPE_TWO;
			}
		}
		
		record.overallCategory = overallCategory;
		record.stage = EcgUploader.STATE_CONVERTED;
	}
}
