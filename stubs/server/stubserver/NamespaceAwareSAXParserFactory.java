// Part of the stand-in for the ranking server and the ad server's notice: the game reads their XML
// replies with SAX and looks at localName, which Android fills but the JVM's default parser leaves
// empty unless namespace-aware. StubServer.useAsHost() installs this factory
// (javax.xml.parsers.SAXParserFactory=stubserver.NamespaceAwareSAXParserFactory).
package stubserver;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/** Makes the JDK's default SAX parsers, always namespace-aware. */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		delegate.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		delegate.setNamespaceAware(true);
		delegate.setValidating(isValidating());
		return delegate.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		delegate.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return delegate.getFeature(name);
	}
}
