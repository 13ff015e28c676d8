package app.repertoire

// Fichero de la nube que falta por bajar: su url, la carpeta y el nombre con que se guarda.
data class PendingDownload(val url: String, val dir: String, val fileName: String)
