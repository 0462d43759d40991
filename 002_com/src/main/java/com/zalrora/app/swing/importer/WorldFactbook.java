/*
 * Loads country statistics from a local MySQL database with one SQL query, turns the result into a
 * data frame, and saves it as a treemap document file. The query joins each country row with its
 * map-reference region and with shape rows valid for 2003, renaming columns to readable labels.
 * The document is built from the data frame with Swing factories, its treemap settings point at
 * two of those labels for size and color, and the document is then written to disk. Database
 * errors and I/O errors are each printed and end the run without rethrowing.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.db.DatabaseDriverFactory;
import com.daltevex.data.source.JDBCDataSource;
import com.daltevex.igraphics.CPImageFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.persistence.DataSourcePersistence;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.swing.document.SwingTreeMapApplication;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class WorldFactbook {
    public static void main(String[] args) {
        // The driver is looked up by name before the try, so this lookup sits outside both catch
        // blocks.
        DatabaseDriver databaseDriver = DatabaseDriverFactory.find("MySQL");
        try {
            // The URL targets port 3307 on the local host and the dataset schema, which the query
            // also names explicitly.
            String url = "jdbc:mysql://localhost:3307/dataset";
            String userName = "root";
            String password = "<password>";
            // Each piece ends with a newline, so a piece starting with # is a MySQL line comment
            // and drops that column from the result while the other columns are kept. Aliases set
            // the result column labels. The derived table map pairs each distinct regionName with
            // the content of its Map references attribute, which becomes the Region column. The
            // WHERE clause matches a country to a shape row by either cntry_name or isoname and
            // keeps shape rows whose cowsyear is at most 2003 and coweyear at least 2003.
            String sql = "SELECT \n" +
                    "  Countries.regionName as 'Country',\n" +
                    "  `Map references` as 'Region',\n" +
                    "# totalArea,\n" +
                    "# landArea,\n" +
                    "# waterArea,\n" +
                    "coastline as Coastline,\n" +
                    "arableLand as 'Land Use: arable land',\n" +
                    "permanentCrops as 'Land use: permanent crops',\n" +
                    "otherLandUse as 'Land use: other',\n" +
                    "irrigatedLand as 'Land use: irrigated land',\n" +
                    "# totalRenewableWaterResources,\n" +
                    "# totalFreshwaterWithdrawal,\n" +
                    "# domesticFreshwaterWithdrawal,\n" +
                    "# industrialFreshwaterWithdrawal,\n" +
                    "# agriculturalFreshwaterWithdrawal,\n" +
                    "# totalFreshwaterWithdrawalPerCapita,\n" +
                    "population as Population,\n" +
                    "populationYoungMale as 'Population: 0-14 years male',\n" +
                    "populationYoungFemale as 'Population: 0-14 years female',\n" +
                    "populationAdultMale as 'Population: 15-64 years male',\n" +
                    "populationAdultFemale as 'Population: 15-64 years female',\n" +
                    "populationOldMale as 'Population: 65 years and over male',\n" +
                    "populationOldFemale as 'Population: 65 years and over female',\n" +
                    "medianAge as 'Median age: total',\n" +
                    "medianAgeMale as 'Median age: male',\n" +
                    "medianAgeFemale as 'Median age: female',\n" +
                    "populationGrowthRate as 'Population growth rate',\n" +
                    "birthRate,\n" +
                    "deathRate,\n" +
                    "netMigrationRate,\n" +
                    "# urbanPopulation,\n" +
                    "# urbanizationRate,\n" +
                    "sexRatioAtBirth,\n" +
                    "sexRatioYoung,\n" +
                    "sexRatioAdult,\n" +
                    "sexRatioOld,\n" +
                    "sexRatio,\n" +
                    "infantMortalityRate,\n" +
                    "infantMortalityRateMale,\n" +
                    "infantMortalityRateFemale,\n" +
                    "lifeExpectancyAtBirth,\n" +
                    "lifeExpectancyAtBirthMale,\n" +
                    "lifeExpectancyAtBirthFemale,\n" +
                    "totalFertilityRate,\n" +
                    "HIVadultPrevalenceRate,\n" +
                    "peopleLivingWithHIV,\n" +
                    "literacy,\n" +
                    "literacyMale,\n" +
                    "literacyFemale,\n" +
                    "# schoolLifeExpectancy,\n" +
                    "# schoolLifeExpectancyMale,\n" +
                    "# schoolLifeExpectancyFemale,\n" +
                    "# educationExpenditures,\n" +
                    "GDPPurchasingPowerParity,\n" +
                    "# GDPOfficialExchangeRate,\n" +
                    "GDPRealGrowthRate,\n" +
                    "GDPPerCapitaPPP,\n" +
                    "GDPAgriculture,\n" +
                    "GDPIndustry,\n" +
                    "GDPServices,\n" +
                    "laborForce,\n" +
                    "unemploymentRate,\n" +
                    "householdIncomeLowest,\n" +
                    "householdIncomeHighest,\n" +
                    "giniIndex,\n" +
                    "# investment,\n" +
                    "revenues,\n" +
                    "expenditures,\n" +
                    "# publicDebt,\n" +
                    "inflationRate,\n" +
                    "# centralBankDiscountRate,\n" +
                    "# commercialBankPrimeLendingRate,\n" +
                    "# stockOfMoney,\n" +
                    "# stockOfQuasiMoney,\n" +
                    "# stockOfDomesticCredit,\n" +
                    "# marketValueOfPubliclyTradedShares,\n" +
                    "industrialProductionGrowthRate,\n" +
                    "electricityProduction,\n" +
                    "electricityConsumption,\n" +
                    "electricityExports,\n" +
                    "electricityImports,\n" +
                    "oilProduction,\n" +
                    "oilConsumption,\n" +
                    "oilExports,\n" +
                    "oilImports,\n" +
                    "oilProvedReserves,\n" +
                    "naturalGasProduction,\n" +
                    "naturalGasConsumption,\n" +
                    "naturalGasExports,\n" +
                    "naturalGasImports,\n" +
                    "naturalGasProvedReserves,\n" +
                    "# currentAccountBalance,\n" +
                    "exports,\n" +
                    "# reservesOfForeignExchangeAndGold,\n" +
                    "debtExternal,\n" +
                    "# stockOfDirectForeignInvestmentAtHome,\n" +
                    "# stockOfDirectForeignInvestmentAbroad,\n" +
                    "telephonesMainLinesInUse,\n" +
                    "telephonesMobileCellular,\n" +
                    "# internetHosts,\n" +
                    "internetUsers,\n" +
                    "airports,\n" +
                    "heliports,\n" +
                    "militaryExpenditures,\n" +
                    "Geometry as 'Geometry' \n" +
                    "FROM `dataset`.`Countries`,(SELECT DISTINCT regionName,content as 'Map references' FROM `dataset`.`GenericAttributes` where attribute = 'Map references') as map,`cshapes` WHERE (Countries.regionName = cshapes.cntry_name OR Countries.regionName = cshapes.isoname) AND cowsyear <= 2003 AND coweyear >= 2003 AND Countries.regionName = map.regionName;";
            // The source bundles the driver, credentials and query; any SQLException raised inside
            // this block reaches the outer catch, since the inner catch takes only IOException.
            JDBCDataSource dataSource = new JDBCDataSource(databaseDriver, url, userName, password, sql);

            try {

                // The wildcard row and value types are dropped by the raw DataFrame cast when the
                // document is built.
                DataFrame<?, String, ?> dataFrame = dataSource.loadDataFrame(null);

                // Save document
                String localStore = "/Users/example/dataset/treemap/CIA World Factbook 2003";
                // The .mtm suffix is added to the base path, and this one File gives both the
                // document's URL string and the save target, so the two always agree.
                File file = new File(localStore + ".mtm");

                // toURL can throw MalformedURLException, an IOException, which the inner catch
                // handles. The explicit casts fix each argument's static type, so the null
                // persistence argument is typed as DataSourcePersistence when the constructor is
                // chosen.
                TreeMapDocument treeMapDocument = new TreeMapDocument("CIA World Factbook 2003", file.toURI().toURL().toExternalForm(), (DataFrame) dataFrame, (DataSourcePersistence) null, (CPFactory) SwingFactory.getInstance(), (ColorMapFactory) SwingColorMapFactory.getInstance(), (CPImageFactory) SwingImageFactory.getInstance());
                TreeMapModel treeMapModel = treeMapDocument.getTreeMapModel();
                // These two names repeat aliases from the query word for word.
                treeMapModel.getSettings().setSizeByName("Population");
                treeMapModel.getSettings().setColorByName("Population growth rate");

                // Saving comes after both settings are applied, so the written file holds the
                // chosen size and color columns.
                SwingTreeMapApplication.saveDocument(treeMapDocument, file, TreeMapFileType.getInstance());
            } catch (IOException e) {
                // A failure here stops the save but is only printed.
                e.printStackTrace();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
