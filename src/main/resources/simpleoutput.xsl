<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Copies the document as it is, less the white space between elements; the caller sets encoding, indent and doctype. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:strip-space elements="*"/>
	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>
</xsl:stylesheet>
