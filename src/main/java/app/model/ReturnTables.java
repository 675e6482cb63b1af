package app.model;

/**
 * Holder created by ServerDataDownloader.downloadReturns next to the return rows it saves; the
 * rows themselves go to returns.ReturnRepository.
 */
public class ReturnTables {
}
